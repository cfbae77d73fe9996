// Stand-in for an obfuscated type that androidx.activity.p_2 (case 4) only casts and hands to
// WebViewActivity.applyToActivity: a step applied to the activity on the main thread.
package c5;

import com.lorradex.smskomutpanelikanalbaglantilar.WebViewActivity;

public interface a_2 {
    void a(WebViewActivity activity);
}
