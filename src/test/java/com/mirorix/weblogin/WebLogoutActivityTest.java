/*
 * Parameterized Robolectric tests run every case once for each of two logout activities, starting
 * each from an Intent whose "weburl" extra names the page. The checks cover four things: the
 * WebView loads that page with JavaScript and DOM storage on, ordinary links load in the same
 * WebView, reaching the return URL from the query finishes the screen with result code 112233, and
 * the back button does the same. Two tests pin the button size and padding at fixed screen
 * qualifiers.
 */
package com.mirorix.weblogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import java.util.Arrays;
import java.util.Collection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.ParameterizedRobolectricTestRunner.Parameters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Both logout screens, each started as a host app starts it: from an Intent with a weburl extra. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class WebLogoutActivityTest {
    /**
     * The return URL is placed in the middle, last and first query position, so detection is
     * checked wherever the parameter sits.
     */
    private static final String RETURN_URL = "https://example.com/done";
    private static final String URL_MIDDLE =
            "https://example.com/logout?client=app&returnurl=" + RETURN_URL + "&lang=en";
    private static final String URL_LAST = "https://example.com/logout?client=app&returnurl=" + RETURN_URL;
    private static final String URL_FIRST = "https://example.com/logout?returnurl=" + RETURN_URL + "&lang=en";

    /**
     * The "{0}" pattern labels each run with the activity's simple name from the first column.
     */
    @Parameters(name = "{0}")
    public static Collection<Object[]> screens() {
        return Arrays.asList(new Object[][] {
            {WebLogoutActivity.class.getSimpleName(), WebLogoutActivity.class},
            {WebLogoutFallbackActivity.class.getSimpleName(), WebLogoutFallbackActivity.class}});
    }

    private final Class<? extends Activity> screen;

    /**
     * The runner builds one test instance per parameter row, and the name argument serves only as
     * that label.
     */
    public WebLogoutActivityTest(String name, Class<? extends Activity> screen) {
        this.screen = screen;
    }

    private Activity open(String weburl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("weburl", weburl);
        // setup() drives the activity through create, start, resume and visible, so views are laid
        // out and the page is loaded before any assertion reads them.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void opensTheGivenPageWithJavaScriptAndDomStorage() {
        WebView webView = open(URL_MIDDLE).findViewById(R.id.main_web);
        assertEquals(URL_MIDDLE, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(webView.getSettings().getDomStorageEnabled());
    }

    @Test
    public void otherLinksLoadInTheSameWebViewAndTheScreenStays() {
        assertLinkLoadsAndScreenStays(open(URL_MIDDLE), "https://example.com/account");
    }

    private static void assertLinkLoadsAndScreenStays(Activity activity, String link) {
        WebView webView = activity.findViewById(R.id.main_web);
        // Calling the client directly stands in for a link tap; true means the client took the
        // link and loaded it into the same WebView itself.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(link, shadowOf(webView).getLastLoadedUrl());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void returnUrlInTheMiddleOfTheQueryFinishesWithResult() {
        assertReturnUrlFinishes(open(URL_MIDDLE));
    }

    @Test
    public void returnUrlAsLastParameterFinishesWithResult() {
        assertReturnUrlFinishes(open(URL_LAST));
    }

    @Test
    public void returnUrlAsFirstParameterFinishesWithResult() {
        assertReturnUrlFinishes(open(URL_FIRST));
    }

    @Test
    public void pageWithoutReturnUrlOpensAndStaysOnItsLinks() {
        // A URL with no returnurl parameter must neither finish the screen nor fail to open.
        assertLinkLoadsAndScreenStays(open("http://a/"), "http://a/b");
    }

    private static void assertReturnUrlFinishes(Activity activity) {
        WebView webView = activity.findViewById(R.id.main_web);
        // For the return URL the client returns false, and the effect is checked as finishing with
        // a result rather than as a load.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, RETURN_URL));
        assertFinishedWithResult(activity);
    }

    private static void assertFinishedWithResult(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(112233, shadowOf(activity).getResultCode());
    }

    @Test
    public void backButtonFinishesWithResult() {
        Activity activity = open(URL_MIDDLE);
        ((Button) activity.findViewById(R.id.back_btn)).performClick();
        assertFinishedWithResult(activity);
    }

    @Test
    @Config(qualifiers = "w2400dp-h1080dp")
    public void wideScreenCentresTheBoxAndScalesTheButton() {
        // The sizes are the pixel values that getWidth, getHeight and getPaddingLeft report under
        // the qualifier; the wider screen gets 240 of left padding, while 16:9 gets none.
        assertButtonSize(open(URL_MIDDLE), 106, 53, 240);
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void sixteenByNineScreenScalesTheButtonWithoutPadding() {
        assertButtonSize(open(URL_MIDDLE), 71, 35, 0);
    }

    private static void assertButtonSize(Activity activity, int width, int height, int padding) {
        Button button = activity.findViewById(R.id.back_btn);
        assertEquals(width, button.getWidth());
        assertEquals(height, button.getHeight());
        assertEquals(padding, activity.findViewById(R.id.apail_view).getPaddingLeft());
    }
}
