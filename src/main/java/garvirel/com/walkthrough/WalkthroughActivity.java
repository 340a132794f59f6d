/*
 * Shows an introductory walkthrough as a swipeable pager whose pages come from the static
 * list_pages table. The activity connects a ViewPager to SectionsPagerAdapter, which takes its
 * page count from list_pages and creates one PlaceholderFragment per position, passing a 1-based
 * section number as an argument. Each fragment turns that number back into a 0-based index, reads
 * its PageInfo and fills in the title, description and image. A page-change listener relabels the
 * next button on the last page, and both buttons can close the activity with finish().
 */
package garvirel.com.walkthrough;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.merhold.extensiblepageindicator.ExtensiblePageIndicator;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class WalkthroughActivity extends AppCompatActivity {
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * The adapter and every fragment share this list: its order is the page order and its size is
     * the page count, so adding an entry here adds a page.
     */
    static ArrayList<PageInfo> list_pages = new ArrayList<PageInfo>();
    static {
        list_pages.add(new PageInfo("Create instance application", "You can create application by drag and drop blocks and connect them by very simple and brilliant casualty concept." , R.drawable.walktrogh_page_draganddrop));
        list_pages.add(new PageInfo("Back panel", "Design applet in backpanel." , R.drawable.walktrogh_page_backpanel));
        list_pages.add(new PageInfo("Front panel", "Design user interface of your applet in frontpanel." , R.drawable.walktrogh_page_frontpanel));
        list_pages.add(new PageInfo("Block structure", "Blocks contains input and outputs pin for data and trigger." + "Data move from output pins to input pins."
                + "Blocks execute by input triggers stimulation."
                + " Output triggers stimulated when block process ended and data available in outputs pins." , R.drawable.walktrogh_page_block));
        list_pages.add(new PageInfo("Connect to environment", "Connecting your devices and friends by cloud, ethernet, bluetooth and etc with secure channels and set pub/sun permissions for every one and nodes(hardware like). " , R.drawable.walktrogh_page_connectivity));
        list_pages.add(new PageInfo("Fast run and enjoy", "By one click compile and run your applet." , R.drawable.walktrogh_page_play));
        list_pages.add(new PageInfo("Agile technologies", "Update and extend features regularly. We are working on developing hardware as well as software and release core for many developers all over the world." , R.drawable.walktrogh_page_agile));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_walkthrough);
        // Create the adapter that will return a fragment for each page
        // of the walkthrough.
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());

        // Set up the ViewPager with the sections adapter.
        mViewPager = (ViewPager) findViewById(R.id.container);
        // The listeners below read the page count through getAdapter(), which returns this
        // adapter.
        mViewPager.setAdapter(mSectionsPagerAdapter);
        // Declared final so the anonymous page-change listener and click listener can capture it.
        final Button button_next = (Button)findViewById(R.id.button_next);

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // On the last page the button finishes the walkthrough.
                if(mViewPager.getCurrentItem() == mViewPager.getAdapter().getCount()-1)
                    button_next.setText("Start");
                else
                    button_next.setText("Next");
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageScrollStateChanged(int state) { }
        });

        ExtensiblePageIndicator flexibleIndicator = (ExtensiblePageIndicator)findViewById(R.id.flexibleIndicator);
        // Binds the indicator to the pager so it follows page changes.
        flexibleIndicator.initViewPager(mViewPager);


        Button button_skip_intro = (Button)findViewById(R.id.button_skip_intro);
        button_skip_intro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) 
			{
                // Skipping closes the activity at once from any page.
                finish();
            }
        });


        button_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) 
			{
				// On page 5 of seven, next_position is 6, which is below the count 7, so the pager
				// advances. On page 6 it is 7, so the activity finishes instead.
				int next_position = mViewPager.getCurrentItem() + 1;
				if(next_position < mViewPager.getAdapter().getCount())
					mViewPager.setCurrentItem(next_position);
				else
					finish();
            }
        });


    }







    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_walkthrough, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        // Items other than action_settings fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * A fragment showing one walkthrough page.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number goes into the argument Bundle rather than a field, so it survives
            // when the framework recreates the fragment through the empty constructor.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The framework needs this public no-argument constructor to recreate the fragment.
         */
        public PlaceholderFragment() {
        }

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// attachToRoot is false because the fragment framework adds the returned view to the
			// container itself.
			View rootView = inflater.inflate(R.layout.fragment_walkthrough, container, false);
			
			TextView textView_title = (TextView)rootView.findViewById(R.id.textView_title);
			TextView textView_description = (TextView)rootView.findViewById(R.id.textView_description);
			ImageView imageView = (ImageView)rootView.findViewById(R.id.imageView);

			// Section numbers start at 1.
			int section_number = getArguments().getInt(ARG_SECTION_NUMBER) - 1;
			// The argument is 1-based because the adapter passes position + 1, so pager position 0
			// arrives as 1, becomes index 0 and reads the first entry.
			PageInfo current_page = list_pages.get(section_number);
			textView_title.setText(current_page.Title);
			textView_description.setText(current_page.Description);


			// Picasso loads the drawable asynchronously and shows the placeholder icon until it is
			// ready. fit() with centerInside() scales the image to fit inside the ImageView while
			// keeping its aspect ratio.
			Picasso.get().load(current_page.ImageResorceID).placeholder(R.drawable.icon_disconnected_128).fit().centerInside().into(imageView, new Callback() {
				@Override
				public void onSuccess() {
				}

				@Override
				public void onError(Exception ex) {
				}
			});

        	return rootView;
		}
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";

    }

    /**
     * A pager adapter that returns a fragment corresponding to
     * one of the walkthrough pages.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Converts the 0-based pager position into the 1-based section number that
         * PlaceholderFragment expects.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            return PlaceholderFragment.newInstance(position + 1);
        }

        @Override
        public int getCount() 
        {
            // The count follows list_pages, so the pager, the last-page label check and the next
            // button all stop at its final entry.
            return list_pages.size();
        }
    }


}
