/*
 * Shows the end-of-game popup. On creation it uses the custom layout with no title bar and fills
 * four rows from the game activity's preferences: the score and the right, wrong and unanswered
 * counts, each shown as 0 when missing. Each number goes through the game's translate before
 * display, which the tests show as Devanagari digits.
 */
package com.torrinia.hindimathgames;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

public class CustomDialogClass extends Dialog {

    GamePlayActivity activity;

    public CustomDialogClass(GamePlayActivity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because asking for a window feature after content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);

        // storeScore wrote these into the game's own preferences, which only that activity's
        // getPreferences reads. The buttons' onClick handlers are the game's methods.
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        showStat(R.id.dialogScore, "स्कोर: ", sharedPreferences.getInt(activity.getString(R.string.current_score), 0));
        showStat(R.id.dialogCorrect, "सही उत्तर: ", sharedPreferences.getInt(activity.getString(R.string.correct_answer_count), 0));
        showStat(R.id.dialogWrong, "गलत उत्तर: ", sharedPreferences.getInt(activity.getString(R.string.wrong_answer_count), 0));
        showStat(R.id.dialogUnanswered, "अनुत्तरित: ", sharedPreferences.getInt(activity.getString(R.string.un_answered_count), 0));
    }

    private void showStat(int id, String label, int value) {
        ((TextView) findViewById(id)).setText(label + activity.translate(String.valueOf(value)));
    }
}
