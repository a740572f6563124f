/*
 * Shows the mode menu: each mode handler opens a loading dialog, starts GamePlayActivity with that
 * mode's string resource as the "method" extra and finishes the menu, so the game has to start the
 * menu again to return here. The other handlers open outside web or store pages.
 */
package com.torrinia.hindimathgames;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

public class MenuActivity extends AppCompatActivity {

    /**
     * Holds the latest loading dialog so onDestroy can dismiss it.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_menu);
    }

    @Override
    protected void onDestroy() {
        // The loading dialog closes with the menu, which finishes as the game starts.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Click handler; the extra is read from the same string resource that GamePlayActivity
     * compares against, so the two stay in step.
     */
    public void Addition(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_addition));
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern as Addition with the subtraction mode string.
     */
    public void Subtraction(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_subtraction));
        startActivity(intent);
        finish();
    }

    public void Multiplication(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_multiplication));
        startActivity(intent);
        finish();
    }

    public void Division(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_division));
        startActivity(intent);
        finish();
    }

    public void Mix(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_mix));
        startActivity(intent);
        finish();
    }

    public void Square(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_square));
        startActivity(intent);
        finish();
    }

    /**
     * Same pattern as Addition with the square-root mode string.
     */
    public void SquareRoot(View v) {
        progressDialog = ProgressDialog.show(this, "Loading", "Wait while loading....");
        Intent intent = new Intent(this, GamePlayActivity.class);
        intent.putExtra("method", getString(R.string.method_square_root));
        startActivity(intent);
        finish();
    }

    public void GoToMathAdmin(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.math-portal.example")));
    }

    /**
     * Tries the store app first and falls back to the web page when no activity can handle the
     * market: link.
     */
    public void GoToFreeApps(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://dev?id=0000000000000000000")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000")));
        }
    }

    public void GotoTorriNia(View v) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.developer.example")));
    }
}
