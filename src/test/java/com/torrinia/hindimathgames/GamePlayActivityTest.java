/*
 * Drives the game activity under Robolectric. Each test starts the game the way the menu does,
 * with a mode's method extra, then advances the main looper's clock to play out answers,
 * time-outs, pauses and the end of a game. Helpers read on-screen texts and option backgrounds,
 * and also the game's own fields: the correct answer index, the media players, the unanswered
 * count and the ad. From these the tests check scoring, per-mode progress and high scores, the end
 * popup's buttons and the ad timing. Nothing timed happens until idle is called, so each test sets
 * the pace of the countdown itself.
 */
package com.torrinia.hindimathgames;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.inOrder;
import static org.mockito.Mockito.spy;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mockito.InOrder;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class GamePlayActivityTest {

    /**
     * These are the four option views, in the order of the game's option indexes, so
     * OPTIONS[correctAnswerIndex] is the right button.
     */
    static final int[] OPTIONS = {R.id.option0, R.id.option1, R.id.option2, R.id.option3};
    // The first tick of 45 s comes a moment after the start, and its seconds are truncated.
    static final String FRESH_COUNTDOWN = "समय: ४[४५]";

    /**
     * This runs before each test. Each sound is given 200 ms and no preparation delay, so a sound
     * is playing right after a tap and has ended well within the one second the tests wait.
     */
    @Before
    public void sounds() {
        // The host stands in for a device's decoder: it is told how long each sound is.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(200, 0));
    }

    /** Starts the game as the menu does, with the mode's method extra. */
    static ActivityController<GamePlayActivity> start(int method) {
        // The extra carries the mode's string resource value, not its resource id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GamePlayActivity.class);
        intent.putExtra("method", RuntimeEnvironment.getApplication().getString(method));
        // setup takes the activity through create, start and resume, so the countdown is already
        // scheduled when this returns.
        return Robolectric.buildActivity(GamePlayActivity.class, intent).setup();
    }

    static void idle(int seconds) {
        // Runs every looper task that falls due within the given seconds; this is how the
        // countdown and the delay before the next question elapse. idle(0) runs only what is
        // already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    static View option(GamePlayActivity game, boolean right) {
        // For a wrong option it takes the next index round the four: a correct index of 3 gives
        // option0. The options are distinct, so that option is always a wrong one.
        return game.findViewById(OPTIONS[right ? game.correctAnswerIndex : (game.correctAnswerIndex + 1) % 4]);
    }

    static int background(View view) {
        // The background is identified by the drawable resource it was created from, which tells
        // the green, red and white states apart.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /** Answers the next questions, one second apart, the first of them wrong when asked. */
    static void answer(GamePlayActivity game, int count, boolean firstWrong) {
        for (int i = 0; i < count; i++) {
            // Only the first pass may tap the wrong option, and only when firstWrong is set. The
            // one-second idle lets the game bring up the next question before the next tap.
            option(game, i > 0 || !firstWrong).performClick();
            idle(1);
        }
    }

    static GamePlayActivity endedGame() {
        GamePlayActivity game = start(R.string.method_addition).get();
        // Fifteen right answers in the addition mode end the game at 1500 points and leave its
        // popup as the latest dialog.
        answer(game, 15, false);
        return game;
    }

    @Test
    public void questionScreenShowsTheModesProblemInDevanagari() {
        int[] methods = {R.string.method_addition, R.string.method_subtraction, R.string.method_multiplication,
                R.string.method_division, R.string.method_mix, R.string.method_square, R.string.method_square_root};
        String[] kinds = {"\\+", "-", "×", "÷", "[-+×÷]", "²", "√"};
        for (int i = 0; i < methods.length; i++) {
            GamePlayActivity game = start(methods[i]).get();
            String question = text(game, R.id.question);
            // The question must hold no ASCII digit, since numbers show in Devanagari, and must
            // hold the mode's operator sign. Mix may show any of the four.
            assertTrue(question, question.matches("[^0-9]*") && Pattern.compile(kinds[i]).matcher(question).find());
            for (int option : OPTIONS) {
                // Each option is made of Devanagari digits only, so no option is negative or
                // empty.
                assertTrue(text(game, option).matches("[०-९]+"));
            }
            assertEquals("स्कोर: ०", text(game, R.id.score));
            assertEquals("१/१५", text(game, R.id.problemCount));
            assertTrue(text(game, R.id.timeLeft).matches(FRESH_COUNTDOWN));
            // A mode with no stored score shows a dash as its high score.
            assertEquals("उच्चतम स्कोर: -", text(game, R.id.HighestScore));
        }
    }

    @Test
    public void rightAnswerAddsHundredAndWrongTakesTwentyFiveAndMarksTheRightOption() {
        GamePlayActivity game = start(R.string.method_addition).get();
        View right = option(game, true);
        right.performClick();
        // The tapped right option turns green at once and its sound starts.
        assertEquals(R.drawable.bg_rounded_corners_green, background(right));
        assertTrue(game.mPlayer.isPlaying());
        // Further taps before the next question count nothing.
        right.performClick();
        option(game, false).performClick();
        // After one second the score holds only the first tap's 100. The next question is up, the
        // background is white again and the sound player has been released, which the END state
        // shows.
        idle(1);
        assertEquals("स्कोर: १००", text(game, R.id.score));
        assertEquals("२/१५", text(game, R.id.problemCount));
        assertEquals(R.drawable.bg_rounded_corners_white, background(right));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(game.mPlayer).getState());

        // A wrong tap turns that option red and also marks the right one green.
        View wrong = option(game, false);
        right = option(game, true);
        wrong.performClick();
        assertEquals(R.drawable.bg_rounded_corners_red, background(wrong));
        assertEquals(R.drawable.bg_rounded_corners_green, background(right));
        assertTrue(game.mPlayer.isPlaying());
        idle(1);
        // The second question's wrong tap takes 25 off the 100, giving 75.
        assertEquals("स्कोर: ७५", text(game, R.id.score));
        assertEquals("३/१५", text(game, R.id.problemCount));
    }

    @Test
    public void timeOutCountsAsUnansweredAndBringsTheNextQuestion() {
        GamePlayActivity game = start(R.string.method_addition).get();
        MediaPlayer alert = game.mPlayerAlert;
        MediaPlayer alertFinish = game.mPlayerAlertFinish;
        // At 44 seconds the first question is still up; the 45th second brings the time-out.
        idle(44);
        assertEquals("१/१५", text(game, R.id.problemCount));
        idle(1);
        assertEquals(1, game.notAnsweredCount);
        assertEquals("२/१५", text(game, R.id.problemCount));
        assertEquals("स्कोर: ०", text(game, R.id.score));
        // Both alert players are in the END state, so the game has released them by the time it
        // moves on.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alert).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alertFinish).getState());

        // An answer in the last second stops the countdown: the game moves on once, as answered.
        idle(44);
        option(game, true).performClick();
        idle(1);
        assertEquals(1, game.notAnsweredCount);
        assertEquals("३/१५", text(game, R.id.problemCount));
        assertEquals("स्कोर: १००", text(game, R.id.score));
        // The new question's countdown starts fresh rather than going on from the old one.
        assertTrue(text(game, R.id.timeLeft).matches(FRESH_COUNTDOWN));
    }

    @Test
    public void eachModeGoesOnAtItsOwnQuestion() {
        GamePlayActivity game = start(R.string.method_addition).get();
        answer(game, 1, false);
        // Leaving by back keeps the addition mode's place, so a new addition game resumes at
        // question 2 while subtraction still starts at 1.
        game.onBackPressed();
        assertEquals("२/१५", text(start(R.string.method_addition).get(), R.id.problemCount));
        assertEquals("१/१५", text(start(R.string.method_subtraction).get(), R.id.problemCount));
    }

    @Test
    public void pauseStopsTheCountdownAndResumeRestartsTheQuestionWith45Seconds() {
        ActivityController<GamePlayActivity> controller = start(R.string.method_addition);
        GamePlayActivity game = controller.get();
        idle(10);
        String question = text(game, R.id.question);
        String timeLeft = text(game, R.id.timeLeft);
        // The game stays paused for a minute, longer than one question's 45 seconds, yet the
        // countdown does not tick and no time-out is counted.
        controller.pause();
        idle(60);
        assertEquals(timeLeft, text(game, R.id.timeLeft));
        assertEquals(question, text(game, R.id.question));
        assertEquals(0, game.notAnsweredCount);
        // idle(0) runs the work that resume posted. The countdown starts again from 45 seconds on
        // the same question number.
        controller.resume();
        idle(0);
        assertTrue(text(game, R.id.timeLeft).matches(FRESH_COUNTDOWN));
        assertEquals("१/१५", text(game, R.id.problemCount));
    }

    @Test
    public void fifteenAnswersStoreTheScoreAndShowThePopup() {
        GamePlayActivity game = start(R.string.method_multiplication).get();
        // Fourteen right answers and one wrong one give 14 × 100 - 25 = 1375.
        answer(game, 15, true);
        // This is the most recently created dialog, here the popup that the 15th answer brought.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CustomDialogClass && popup.isShowing());
        assertEquals("स्कोर: १३७५", text(popup, R.id.dialogScore));
        assertEquals("सही उत्तर: १४", text(popup, R.id.dialogCorrect));
        assertEquals("गलत उत्तर: १", text(popup, R.id.dialogWrong));
        assertEquals("अनुत्तरित: ०", text(popup, R.id.dialogUnanswered));
        // The high score is the mode's own, and the next game of that mode starts at question 1.
        game = start(R.string.method_multiplication).get();
        assertEquals("उच्चतम स्कोर: १३७५", text(game, R.id.HighestScore));
        assertEquals("१/१५", text(game, R.id.problemCount));
        assertEquals("उच्चतम स्कोर: -", text(start(R.string.method_division).get(), R.id.HighestScore));
    }

    @Test
    public void timeOutOnTheLastQuestionEndsTheGame() {
        GamePlayActivity game = start(R.string.method_square).get();
        answer(game, 14, false);
        // The fourteen answers leave the last question open. Its 45 seconds run out with no
        // answer, which still ends the game at 14 × 100 = 1400 with one unanswered.
        idle(45);
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(popup instanceof CustomDialogClass && popup.isShowing());
        assertEquals("स्कोर: १४००", text(popup, R.id.dialogScore));
        assertEquals("अनुत्तरित: १", text(popup, R.id.dialogUnanswered));
        // An ending by time-out still stores the high score for the square mode.
        assertEquals("उच्चतम स्कोर: १४००", text(start(R.string.method_square).get(), R.id.HighestScore));
    }

    @Test
    public void shareOffersTheScoreText() {
        GamePlayActivity game = endedGame();
        // Pressing the popup's share button makes the game start a chooser wrapping an ACTION_SEND
        // intent.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogShare).performClick();
        Intent chooser = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the score in ASCII digits, unlike the Devanagari on screen.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("I have just scored 1500 "));
    }

    @Test
    public void mathGamesViewsTheStoreAppElseTheWebPage() {
        GamePlayActivity game = endedGame();
        // With activity checking on, starting an intent that no installed activity handles fails
        // as it would on a device, so the game's fallback is exercised.
        shadowOf(game.getApplication()).checkActivities(true);
        View mathGames = ShadowDialog.getLatestDialog().findViewById(R.id.dialogMathGames);
        // With only a web viewer installed, the button falls back to the web page; once a market
        // viewer is present, it uses the market link.
        MenuActivityTest.installViewerOf("https");
        assertEquals("https://play.google.com/store/apps/details?id=com.example.mathgames20",
                MenuActivityTest.viewed(game, mathGames));
        MenuActivityTest.installViewerOf("market");
        assertEquals("market://details?id=com.example.mathgames20", MenuActivityTest.viewed(game, mathGames));
    }

    @Test
    public void homeAndBackStopTheTimerOpenTheMenuAndCloseTheGame() {
        GamePlayActivity game = endedGame();
        // Home in the popup opens the menu and finishes the game.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogHome).performClick();
        assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());

        game = start(R.string.method_addition).get();
        // Back does the same in mid-game. The 45 idle seconds that follow show the countdown was
        // stopped, since no time-out is counted.
        game.onBackPressed();
        assertEquals(MenuActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        assertTrue(game.isFinishing());
        idle(45);
        assertEquals(0, game.notAnsweredCount);
    }

    @Test
    public void adsAreSetUpAfterEightSecondsAndShownAtOneMinute() {
        GamePlayActivity game = start(R.string.method_addition).get();
        // The interstitial is not created before 8 seconds have passed.
        idle(7);
        assertNull(game.mInterstitialAd);
        idle(1);
        assertTrue(game.mInterstitialAd.isLoaded());
        // The game's field is replaced by a Mockito spy so that its later calls on the ad can be
        // checked. The spy copies the ad's loaded state and listener.
        game.mInterstitialAd = spy(game.mInterstitialAd);
        // Another 52 seconds reach the one-minute mark. The test expects show and then a new
        // loadAd on the same ad; the stub ad closes as soon as it is shown.
        idle(52);
        InOrder order = inOrder(game.mInterstitialAd);
        order.verify(game.mInterstitialAd).show();
        order.verify(game.mInterstitialAd).loadAd(any(AdRequest.class));
    }
}
