/*
 * Runs one 15-question quiz for the arithmetic mode named by the "method" extra, showing all
 * digits in Devanagari. populateProblemAndStat reads the saved position for that mode, shows the
 * problem and starts a 45-second countdown. A tap handled by CheckAnswer or the countdown's
 * onFinish ends the question, and both lead to updateProblemIndex, which advances and saves the
 * position before the next problem is shown or, after the 15th, storeScore saves totals and the
 * high score and the result dialog opens. The position is kept per mode in the activity's
 * preferences, so leaving mid-game resumes at the same question, while score and counts start at
 * zero with each new activity. Banner and interstitial ads are set up by delayed tasks on a shared
 * handler that onDestroy clears.
 */
package com.torrinia.hindimathgames;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class GamePlayActivity extends AppCompatActivity {

    TextView problemCount;
    TextView option0, option1, option2, option3;
    TextView txtScore;
    TextView txtHighestScore;
    /**
     * Zero-based position, 0 to 14, in the current run; loaded per mode from preferences and shown
     * one-based, e.g. १/१५.
     */
    int problemIndex = 0;
    /**
     * Running score for this activity instance: +100 per correct tap, -25 per wrong one, nothing
     * for a time-out, so it can go negative.
     */
    int score = 0;
    int correctAnswerCount = 0;
    int wrongAnswerCount = 0;
    int notAnsweredCount = 0;
    /**
     * Option slot, 0 to 3, of the right answer; compared with the tapped view's numeric tag.
     */
    int correctAnswerIndex;
    /**
     * Player for the latest right or wrong sound; each one is released by its own completion
     * listener.
     */
    MediaPlayer mPlayer;
    /**
     * Countdown warning players, recreated for every question by timer() and released there or in
     * onDestroy.
     */
    MediaPlayer mPlayerAlert, mPlayerAlertFinish;
    /**
     * Cleared by populateProblemAndStat whenever a problem is shown.
     */
    boolean answered;
    String method;
    /**
     * Countdown for the current question; each timer() call replaces it, so cancel() only reaches
     * the latest one.
     */
    CountDownTimer timer;
    InterstitialAd mInterstitialAd;
    /**
     * Created during construction on the main thread, so its delayed tasks run on the UI thread
     * and may touch views.
     */
    final android.os.Handler handler = new android.os.Handler();

    /**
     * requestWindowFeature has to run before setContentView; method must be read before
     * populateProblemAndStat, which branches on it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_game_play);

        Intent intent = getIntent();
        // The extra must be present: every mode lookup below calls method.equals.
        method = intent.getStringExtra("method");
        populateProblemAndStat();
        populateOneTimeStat();


        // Load the AdMob banner at the bottom after 8 seconds
        // Ads are set up 8 seconds after the first question is shown. The interstitial listener
        // loads a new ad after each close.
        handler.postDelayed(new Runnable() {
            public void run() {
                MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
                AdView mAdView = findViewById(R.id.adViewBottom);
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);

                // Interstitial ad, reloaded after each close
                mInterstitialAd = new InterstitialAd(GamePlayActivity.this);
                mInterstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                    }
                });
                requestNewInterstitial();

            }

        }, 8000);

        // Show the AdMob interstitial ad once after 1 minute
        // Runs once, after the 8-second setup has created mInterstitialAd. If no ad has loaded by
        // then, it only requests another ad and shows nothing.
        handler.postDelayed(new Runnable() {
            public void run() {
                showAd();
            }
        }, 60000);
    }

    /**
     * Reads the mode's high score once at start; storeScore later updates the stored value but
     * does not refresh this label.
     */
    private void populateOneTimeStat() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);

        int highestScore = 0;
        if (method.equals(getString(R.string.method_addition))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_addition), 0);
        } else if (method.equals(getString(R.string.method_subtraction))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_subtraction), 0);
        } else if (method.equals(getString(R.string.method_multiplication))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_multiplication), 0);
        } else if (method.equals(getString(R.string.method_division))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_division), 0);
        } else if (method.equals(getString(R.string.method_mix))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_mix), 0);
        } else if (method.equals(getString(R.string.method_square))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_square), 0);
        } else if (method.equals(getString(R.string.method_square_root))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_square_root), 0);
        }

        txtHighestScore = findViewById(R.id.HighestScore);
        // translate turns e.g. 925 into ९२५.
        txtHighestScore.setText("उच्चतम स्कोर: " + translate(String.valueOf(highestScore)));
        // A stored 0, which is also the default when nothing is saved, shows as a dash; storeScore
        // writes only scores above the old value starting from 0, so any stored record is
        // positive.
        if (highestScore == 0) {
            txtHighestScore.setText("उच्चतम स्कोर: -");
        }

    }

    /**
     * Runs at start, after each question and on every resume; for a known mode it reloads the
     * index from preferences, so the screen matches what updateProblemIndex last committed. Each
     * call clears answered and starts a fresh countdown.
     */
    private void populateProblemAndStat() {

        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);

        Problem problem;
        if (method.equals(getString(R.string.method_addition))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_addition), 0);
            problem = new Addition().GetProblem(problemIndex);
        } else if (method.equals(getString(R.string.method_subtraction))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_subtraction), 0);
            problem = new Subtraction().GetProblem(problemIndex);
        } else if (method.equals(getString(R.string.method_multiplication))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_multiplication), 0);
            problem = new Multiplication().GetProblem(problemIndex);
        } else if (method.equals(getString(R.string.method_division))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_division), 0);
            problem = new Division().GetProblem(problemIndex);
        } else if (method.equals(getString(R.string.method_mix))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_mix), 0);
            problem = new Mix().GetProblem(problemIndex);
        } else if (method.equals(getString(R.string.method_square))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_square), 0);
            problem = new Square().GetProblem(problemIndex);
        } else if (method.equals(getString(R.string.method_square_root))) {
            problemIndex = sharedPreferences.getInt(getString(R.string.problem_index_square_root), 0);
            problem = new SquareRoot().GetProblem(problemIndex);
        } else {
            problem = new Addition().GetProblem(problemIndex);
        }

        // The problem's answerIndex is the slot, 0 to 3, whose option is right.
        correctAnswerIndex = problem.answerIndex;
        answered = false;

        // question
        TextView txtQuestion = findViewById(R.id.question);
        txtQuestion.setText(translate(problem.question));

        // options
        option0 = findViewById(R.id.option0);
        // Four options are read, so each problem must supply at least four entries.
        option0.setText(translate(problem.options[0]));
        option1 = findViewById(R.id.option1);
        option1.setText(translate(problem.options[1]));
        option2 = findViewById(R.id.option2);
        option2.setText(translate(problem.options[2]));
        option3 = findViewById(R.id.option3);
        option3.setText(translate(problem.options[3]));


        // game info
        txtScore = findViewById(R.id.score);
        txtScore.setText("स्कोर: " + translate(String.valueOf(score)));
        problemCount = findViewById(R.id.problemCount);
        // Shown one-based: index 11 displays as १२/१५.
        problemCount.setText(translate((problemIndex + 1) + "/15"));

        // timer
        timer();

    }

    /**
     * Click handler for the four option views; each view's tag must hold its slot number as text,
     * e.g. "2".
     */
    public void CheckAnswer(View view) {
        // Only the first tap on a question counts, and it stops the countdown, so the game moves
        // on once.
        if (answered) {
            return;
        }
        answered = true;
        timer.cancel();

        // A tag that is not an integer string would throw here.
        if (Integer.parseInt(view.getTag().toString()) == correctAnswerIndex) {
            // Ten right and three wrong with two time-outs ends at 10*100 - 3*25 = 925.
            score = score + 100;
            correctAnswerCount++;
            view.setBackgroundResource(R.drawable.bg_rounded_corners_green);
            mPlayer = MediaPlayer.create(this, R.raw.right);
            mPlayer.start();
        } else {
            score = score - 25;
            wrongAnswerCount++;
            view.setBackgroundResource(R.drawable.bg_rounded_corners_red);
            // mark correct answer
            switch (correctAnswerIndex) {
                case 0:
                    option0.setBackgroundResource(R.drawable.bg_rounded_corners_green);
                    break;
                case 1:
                    option1.setBackgroundResource(R.drawable.bg_rounded_corners_green);
                    break;
                case 2:
                    option2.setBackgroundResource(R.drawable.bg_rounded_corners_green);
                    break;
                case 3:
                    option3.setBackgroundResource(R.drawable.bg_rounded_corners_green);
                    break;
            }
            mPlayer = MediaPlayer.create(this, R.raw.wrong);
            mPlayer.start();
        }
        // Each answer's player is released once its sound has played.
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });

        // The one-second pause keeps the colours and sound visible before the next question;
        // answered stays true meanwhile, so other options can't be tapped.
        handler.postDelayed(new Runnable() {
            // Cancels again because onResume may have started a new countdown during the pause.
            public void run() {
                // cancel timer
                timer.cancel();
                // Reset the background
                reset();

                // increment the problem index
                updateProblemIndex();

                // After the increment the index is 1 to 15; 15 means the last question was just
                // finished.
                if (problemIndex < 15) {
                    populateProblemAndStat();
                } else {
                    // reset the problem index
                    problemIndex = 0;
                    // Store the score
                    storeScore();
                    // Show popup dialogue
                    showStatPopup();
                }
            }
        }, 1000);
    }

    /**
     * Maps each ASCII digit to its Devanagari digit and leaves other characters such as '/' or '-'
     * as they are, so "-25" becomes "-२५".
     */
    String translate(String value) {

        value = value.replace("0", "०");
        value = value.replace("1", "१");
        value = value.replace("2", "२");
        value = value.replace("3", "३");
        value = value.replace("4", "४");
        value = value.replace("5", "५");
        value = value.replace("6", "६");
        value = value.replace("7", "७");
        value = value.replace("8", "८");
        value = value.replace("9", "९");
        return value;
    }

    /**
     * Advances the in-memory index and saves it under the mode's key, but saves 0 once it reaches
     * 15, so the next game begins at the first problem while the caller still sees 15 and ends
     * this one.
     */
    private void updateProblemIndex() {
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        problemIndex++;
        if (method.equals(getString(R.string.method_addition))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_addition), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_addition), problemIndex);
            }

        } else if (method.equals(getString(R.string.method_subtraction))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_subtraction), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_subtraction), problemIndex);
            }
        } else if (method.equals(getString(R.string.method_multiplication))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_multiplication), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_multiplication), problemIndex);
            }
        } else if (method.equals(getString(R.string.method_division))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_division), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_division), problemIndex);
            }
        } else if (method.equals(getString(R.string.method_mix))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_mix), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_mix), problemIndex);
            }
        } else if (method.equals(getString(R.string.method_square))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_square), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_square), problemIndex);
            }
        } else if (method.equals(getString(R.string.method_square_root))) {
            if (problemIndex >= 15) {
                editor.putInt(getString(R.string.problem_index_square_root), 0);
            } else {
                editor.putInt(getString(R.string.problem_index_square_root), problemIndex);
            }
        }

        // commit() writes synchronously, so the next populateProblemAndStat reads the new value.
        editor.commit();
    }

    private void showStatPopup() {

        CustomDialogClass cdc = new CustomDialogClass(this);
        Window window = cdc.getWindow();
        // A transparent window background leaves only the dialog's own layout drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        cdc.show();
    }

    /**
     * Returns all four options to white after a tap coloured one or two of them.
     */
    private void reset() {
        option0.setBackgroundResource(R.drawable.bg_rounded_corners_white);
        option1.setBackgroundResource(R.drawable.bg_rounded_corners_white);
        option2.setBackgroundResource(R.drawable.bg_rounded_corners_white);
        option3.setBackgroundResource(R.drawable.bg_rounded_corners_white);
    }

    /**
     * Also releases the previous question's warning players, so only one pair exists at a time.
     */
    public void timer() {
        final TextView timeLeft = findViewById(R.id.timeLeft);
        // The previous countdown's players are released before this one's are made.
        if (mPlayerAlert != null) {
            mPlayerAlert.release();
            mPlayerAlertFinish.release();
        }
        mPlayerAlert = MediaPlayer.create(this, R.raw.alert);
        mPlayerAlertFinish = MediaPlayer.create(this, R.raw.alert_finish);
        int TIME_LIMIT = 45000;
        // Ticks once a second for 45 seconds.
        timer = new CountDownTimer(TIME_LIMIT, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors: a tick at 5,400 ms left reads 5.
                long seconds = millisUntilFinished / 1000;
                // The short alert plays on ticks reading 6 down to 2, restarting from the
                // beginning if the last one is still playing; the finish sound takes over at 1 and
                // below.
                if (seconds <= 6 && seconds > 1) {
                    if (mPlayerAlert.isPlaying()) {
                        mPlayerAlert.seekTo(0);
                    }
                    mPlayerAlert.start();
                }
                if (seconds <= 1) {
                    if (mPlayerAlertFinish.isPlaying()) {
                        mPlayerAlertFinish.seekTo(0);
                    }
                    mPlayerAlertFinish.start();
                }
                timeLeft.setText("समय: " + translate(String.valueOf(seconds)));
            }

            @Override
            public void onFinish() {
                timeLeft.setText("समय: 0");
                // A time-out leaves the score unchanged and counts only here.
                notAnsweredCount++;
                // Reset the background
                reset();
                // increment the problem index
                updateProblemIndex();
                // A time-out on the 15th question ends the game, as an answer to it does.
                if (problemIndex < 15) {
                    populateProblemAndStat();
                } else {
                    problemIndex = 0;
                    storeScore();
                    showStatPopup();
                }
            }
        }.start();
    }

    /**
     * Writes the final score and the three counts, and raises the mode's high score only when this
     * score is strictly greater, e.g. 925 replaces 800 but a tie leaves it; a negative score never
     * becomes a record because the default is 0.
     */
    public void storeScore() {

        // get shared preferences
        SharedPreferences sharedPreferences = getPreferences(Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // put current score
        editor.putInt(getString(R.string.current_score), score);
        editor.putInt(getString(R.string.correct_answer_count), correctAnswerCount);
        editor.putInt(getString(R.string.wrong_answer_count), wrongAnswerCount);
        editor.putInt(getString(R.string.un_answered_count), notAnsweredCount);
        int highestScore;
        if (method.equals(getString(R.string.method_addition))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_addition), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_addition), score);
            }
        } else if (method.equals(getString(R.string.method_subtraction))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_subtraction), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_subtraction), score);
            }
        } else if (method.equals(getString(R.string.method_multiplication))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_multiplication), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_multiplication), score);
            }
        } else if (method.equals(getString(R.string.method_division))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_division), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_division), score);
            }
        } else if (method.equals(getString(R.string.method_mix))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_mix), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_mix), score);
            }
        } else if (method.equals(getString(R.string.method_square))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_square), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_square), score);
            }
        } else if (method.equals(getString(R.string.method_square_root))) {
            highestScore = sharedPreferences.getInt(getString(R.string.highest_score_square_root), 0);
            if (score > highestScore) {
                editor.putInt(getString(R.string.highest_score_square_root), score);
            }
        }

        editor.commit();
    }

    /**
     * Click handler that offers the score through the system share chooser; the score appears in
     * ASCII digits because translate is not applied.
     */
    public void Share(View view) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        String subject = "Hindi Math Games";
        String body = "Hindi Math Games\n\n" +
                "I have just scored " + score +
                " in Math Games. Come and check if you can beat my score..\n\n" +
                "Install and Play.\n\n" +
                "Play Store Link: https://play.google.com/store/apps/details?id=com.example.hindimathgames";
        i.putExtra(Intent.EXTRA_SUBJECT, subject);
        i.putExtra(Intent.EXTRA_TEXT, body);
        startActivity(Intent.createChooser(i, "Share Via"));
    }

    /**
     * Opens the store page in the store app through the market: scheme and, when no activity
     * handles that, in the browser instead.
     */
    public void MathGames(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.mathgames20")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.mathgames20")));
        }
    }

    public void GoToHome(View view) {
        goToMenu();
    }

    /**
     * Back goes through the same path as the home button.
     */
    @Override
    public void onBackPressed() {
        goToMenu();
    }

    /**
     * MenuActivity finishes when it launches a game, so it must be started again here.
     */
    private void goToMenu() {
        // cancel timer
        timer.cancel();
        // go to menu activity
        startActivity(new Intent(GamePlayActivity.this, MenuActivity.class));
        finish();
    }

    /**
     * Stops the countdown so no time-out is counted while the screen is hidden.
     */
    @Override
    protected void onPause() {
        timer.cancel();
        super.onPause();
    }

    /**
     * Shows the saved question again with a full 45 seconds; this also runs right after onCreate,
     * so the first question's setup and countdown are repeated here.
     */
    @Override
    protected void onResume() {
        timer.cancel();
        populateProblemAndStat();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The delayed answer and ad tasks and the last countdown's players end with the game.
        handler.removeCallbacksAndMessages(null);
        mPlayerAlert.release();
        mPlayerAlertFinish.release();
        super.onDestroy();
    }


    private void showAd() {
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            requestNewInterstitial();
        }
    }

    /**
     * Used at ad setup, after each close and when showAd finds nothing ready.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

}
