/*
 * Menu screen that opens one of ten card screens. onCreate inflates menu_images and makes this
 * activity the click listener of each id in BUTTONS. onClick then maps the tapped view's id to its
 * screen class and starts it. A button reacts only if its id is both in BUTTONS and in the switch.
 */
package com.evvador;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Menu of the ten card screens. All buttons share the onClick below.
 */
public final class MenuImages extends Activity implements View.OnClickListener {
    /**
     * Every id here gets this activity as its listener; an id left out is never wired, even though
     * the switch handles it.
     */
    private static final int[] BUTTONS = {R.id.butImage01, R.id.butImage02, R.id.butImage03,
            R.id.butImage04, R.id.butImage05, R.id.butImage06, R.id.butImage07, R.id.butImage08,
            R.id.butImage09, R.id.butImage10};

    @Override
    public void onClick(View v) {
        Intent openActivity;
        switch (v.getId()) {
            case R.id.butImage01:
                openActivity = new Intent(this, ImageOne.class);
                break;
            case R.id.butImage02:
                openActivity = new Intent(this, ImageTwo.class);
                break;
            case R.id.butImage03:
                openActivity = new Intent(this, ImageThree.class);
                break;
            case R.id.butImage04:
                openActivity = new Intent(this, ImageFour.class);
                break;
            case R.id.butImage05:
                openActivity = new Intent(this, ImageFive.class);
                break;
            case R.id.butImage06:
                openActivity = new Intent(this, ImageSix.class);
                break;
            case R.id.butImage07:
                openActivity = new Intent(this, ImageSeven.class);
                break;
            case R.id.butImage08:
                openActivity = new Intent(this, ImageEight.class);
                break;
            case R.id.butImage09:
                openActivity = new Intent(this, ImageNine.class);
                break;
            case R.id.butImage10:
                openActivity = new Intent(this, ImageTen.class);
                break;
            // A view that is not one of the ten buttons starts nothing, and returning here keeps
            // openActivity from being used while unassigned.
            default:
                return;
        }
        startActivity(openActivity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_images);
        for (int id : BUTTONS) {
            // Each id must exist in menu_images, because findViewById gives null for a missing
            // view and this call would then throw.
            findViewById(id).setOnClickListener(this);
        }
    }
}
