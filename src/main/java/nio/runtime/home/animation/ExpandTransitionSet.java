package nio.runtime.home.animation;

import androidx.transition.ChangeBounds;
import androidx.transition.ChangeTransform;
import androidx.transition.Fade;
import androidx.transition.TransitionSet;

/**
 * Transition of a view that grows or shrinks in place: its bounds and transform change while the
 * views that come and go fade.
 */
public class ExpandTransitionSet extends TransitionSet {

    public ExpandTransitionSet() {
        addTransition(new ChangeBounds());
        addTransition(new ChangeTransform());
        addTransition(new Fade());
    }

    /**
     * Only ORDERING_SEQUENTIAL plays the parts one after another; any other value plays them together.
     */
    @Override
    public TransitionSet setOrdering(int ordering) {
        return super.setOrdering(ordering == ORDERING_SEQUENTIAL ? ORDERING_SEQUENTIAL : ORDERING_TOGETHER);
    }
}
