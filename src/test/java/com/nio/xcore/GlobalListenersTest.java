package com.nio.xcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.nio.xcore.broadcasts.ActivityResultRepository;
import com.nio.xcore.broadcasts.KeyListenerRepository;
import com.nio.xcore.module.ClassItem;
import com.nio.xcore.module.connector.enums.ModuleModel;
import com.nio.xcore.module.ix.ixActivityResult;
import com.nio.xcore.module.ix.ixKeyListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The host forwards key events and activity results to these repositories; blocks get them only
 * while they are registered.
 */
@RunWith(RobolectricTestRunner.class)
public class GlobalListenersTest {

    /** A block that takes key events, as the gamepad blocks do. */
    static class KeyBlock extends Module implements ixKeyListener {
        int downs;

        KeyBlock() {
            super(RuntimeEnvironment.getApplication(), ModuleModel.MODULE, new ClassItem());
        }

        @Override protected void process(int id) {}
        @Override public boolean onKeyDown(int keyCode, KeyEvent event) { downs++; return true; }
        @Override public boolean onKeyUp(int keyCode, KeyEvent event) { return false; }
        @Override public boolean onGenericMotionEvent(MotionEvent event) { return false; }
    }

    @Test
    public void keyEventsReachABlockOnlyWhileItPlays() {
        // The constructor only reaches the host's pin hook, which has nothing to register here.
        Module.sModuleInterface = (ModuleInterface) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{ModuleInterface.class}, (proxy, method, args) -> null);
        KeyBlock block = new KeyBlock();
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A);

        assertFalse(KeyListenerRepository.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, down));
        block.triggerOnPlay();
        assertTrue(KeyListenerRepository.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, down));
        block.triggerOnPause();
        block.triggerOnStop();
        assertFalse(KeyListenerRepository.onKeyDown(KeyEvent.KEYCODE_BUTTON_A, down));
        assertEquals(1, block.downs);
    }

    @Test
    public void activityResultsGoToTheListenerOfTheirRequestCode() {
        List<Integer> received = new ArrayList<>();
        ixActivityResult taker = (requestCode, resultCode, data) -> received.add(requestCode);
        ixActivityResult refuser = (requestCode, resultCode, data) -> false;
        int takerCode = ActivityResultRepository.RegisterForGlobalActivityResultListener(taker);
        int refuserCode = ActivityResultRepository.RegisterForGlobalActivityResultListener(refuser);
        assertNotEquals(takerCode, refuserCode);

        assertTrue(ActivityResultRepository.onReceiveResult(takerCode, Activity.RESULT_OK, null));
        assertFalse(ActivityResultRepository.onReceiveResult(refuserCode, Activity.RESULT_OK, null));
        assertFalse(ActivityResultRepository.onReceiveResult(1, Activity.RESULT_OK, null));

        // A block's onStop unregisters even when it no longer (or never) was registered.
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(taker);
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(taker);
        assertFalse(ActivityResultRepository.onReceiveResult(takerCode, Activity.RESULT_OK, null));
        ActivityResultRepository.UnRegisterForGlobalActivityResultListener(refuserCode);
        assertEquals(Collections.singletonList(takerCode), received);
    }
}
