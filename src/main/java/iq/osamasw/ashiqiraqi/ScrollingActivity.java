package iq.osamasw.ashiqiraqi;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The about screen: the about text in a scrolling view.
 */
public class ScrollingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The test reads R.id.about_text from this layout after launching this screen.
        setContentView(R.layout.activity_scrolling);
    }
}
