package com.elvatec.schoguide;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.elvatec.schoguide.ModelClasses.StudentModel;
import com.elvatec.schoguide.utils.SessionManager;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * This is the landing screen. It shows the stored school name and logo and routes to each feature
 * screen.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Reference of the Shared preference Manager class.
     */
    SessionManager session;
    /**
     * Reference of the Shared Preferences System
     */
    private SharedPreferences sharedPreferences;
    /**
     * Notification MenuItem's Id
     */
    private final int MenuItem_NotifId = 290;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        Toolbar toolbar = findViewById(R.id.appbarlayout_tool_bar);
        setSupportActionBar(toolbar);
        //Hide the title in the AppBar
        getSupportActionBar().setTitle("");

        // The logo URL built below is appHost followed by the stored SCHOOL_LOGO path, with each
        // space replaced by %20. For example, "logos/my school.png" becomes
        // "logos/my%20school.png".
        CircleImageView schoolImageView = findViewById(R.id.home_school_image);
        TextView schoolNameView = findViewById(R.id.home_school_name);

        // The session check decides whether this screen may stay open. Without a school set, the
        // activity closes.
        session = new SessionManager(getApplicationContext());
        // finish() only schedules the close, so the rest of onCreate still runs against the
        // preferences below.
        if (!session.checkSchoolSet())
            this.finish();

        //initialize sharedPreferences reference with the "STUDENT_PROFILE" Name
        sharedPreferences = getSharedPreferences("STUDENT_PROFILE", MODE_PRIVATE);
        //Set the School name retrieved from the SharedPreferences;
        schoolNameView.setText(sharedPreferences.getString("school_name", "SchoolInfo"));

        //Retrieve School logo from SharedPreferences
        String schoolLogoUrl =
                getString(R.string.appHost) +
                        sharedPreferences.getString(StudentModel.SCHOOL_LOGO, "http://localhost");
        //Load the School logo into the image view
        Glide
                .with(HomeActivity.this)
                .load(schoolLogoUrl.replaceAll(" ", "%20"))
                .into(schoolImageView);

        //Attach Listeners
        schoolNameView.setOnClickListener(schoolViewOnclickListener);
        // The name and the logo share one listener, and both open MySchoolActivity.
        schoolImageView.setOnClickListener(schoolViewOnclickListener);

    }

    /**
     * This method is called when one of the sub-menu is clicked. Depending
     * on the onclick Id, the respective activity is invoked by the system.
     *
     * @param view the View object that is clicked by the user.
     */
    public void toSubMenu(View view) {
        Intent intent;
        // Ids not listed here do nothing. Each listed id starts its screen as a new activity over
        // this one.
        switch (view.getId()) {
            case R.id.MyKid:
                intent = new Intent(this, MyKidActivity.class);
                startActivity(intent);
                break;
            case R.id.timetable:
                intent = new Intent(this, TimeTableActivity.class);
                startActivity(intent);
                break;
            case R.id.adviserClick:
                intent = new Intent(this, AcademicAdviserActivity.class);
                startActivity(intent);
                break;
            case R.id.BusDetails:
                intent = new Intent(this, BusTrackActivity.class);
                startActivity(intent);
                break;
            case R.id.gallery:
                intent = new Intent(this, GalleryActivity.class);
                startActivity(intent);
                break;
            case R.id.FeesDetails:
                intent = new Intent(this, FeesActivity.class);
                startActivity(intent);
                break;
            case R.id.memoListBtn:
                intent = new Intent(this, MemoActivity.class);
                startActivity(intent);
                break;
            case R.id.markList:
                intent = new Intent(this, MarkListActivity.class);
                startActivity(intent);
                break;
            case R.id.chapters:
                intent = new Intent(this, ChaptersActivity.class);
                startActivity(intent);
                break;
            case R.id.attendance:
                intent = new Intent(this, AttendanceActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Adds the Notifications option to the menu section.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        //add the Notifications MenuItem with its itemId
        MenuItem item = menu.add(Menu.NONE, MenuItem_NotifId, Menu.NONE, "Notifications");
        // SHOW_AS_ACTION_ALWAYS keeps the icon in the toolbar instead of moving it into the
        // overflow menu.
        item.setIcon(R.drawable.ic_notifications);
        item.setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * This method is called when the {@link MenuItem} is selected
     * by the user.
     *
     * @param item the selected item
     * @return the returned value.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Retrieves the Item's id and is compared with the id of
        //the selected MenuItem.
        int itemId = item.getItemId();
        // MenuItem_NotifId must differ from every other menu item id that reaches this method, or
        // that item would open notifications too.
        if (itemId == MenuItem_NotifId) {
            Intent intent = new Intent(this, NotificationActivity.class);
            startActivity(intent);
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Obtains the {@link View.OnClickListener} object.
     * An anonymous instance of the OnclickListener is created
     * to hold the <code>schoolViewOnclickListener</code> object.
     */
    private View.OnClickListener schoolViewOnclickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            startActivity(new Intent(HomeActivity.this, MySchoolActivity.class));
        }
    };
}
