package nio.runtime;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.DORRARO.runtime.DBRuntimeFile;
import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.broadcasts.KeyListenerRepository;

import nio.runtime.page.AppletPageRuntime;

/**
 * Runs one applet full screen: the DBRuntimeFile passed in the intent is shown by an
 * AppletPageRuntime, which loads, prepares and plays it, and pauses, stops and destroys it with
 * this activity. Activity results and key events go to the blocks first.
 */
public class FullscreenActivity_NioFile extends AppCompatActivity {

    public static final String EXTRA_RUNTIME_FILE = "DBRuntimeFile";
    private static final String TAG_PAGE = "applet_page";

    public static Intent newIntent(Context context, DBRuntimeFile file) {
        Intent intent = new Intent(context, FullscreenActivity_NioFile.class);
        intent.putExtra(EXTRA_RUNTIME_FILE, file);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        setContentView(container);

        DBRuntimeFile file = getIntent().getParcelableExtra(EXTRA_RUNTIME_FILE);
        if (file == null) {
            finish();
            return;
        }
        // A recreated activity keeps the page the fragment manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(container.getId(), AppletPageRuntime.createWithFile(file), TAG_PAGE)
                    .commit();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultRepository.onReceiveResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return KeyListenerRepository.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return KeyListenerRepository.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return KeyListenerRepository.onGenericMotionEvent(event) || super.onGenericMotionEvent(event);
    }
}
