/*
 * An Activity that only sets its content view from a layout resource when it is created.
 */
package velvador.modules.hardware;

import android.app.Activity;
import android.os.Bundle;

public class TestActivity_ScreeenPair extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test__screeen_pair);
    }
}
