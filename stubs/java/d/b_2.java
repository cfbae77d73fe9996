// Stand-in for an obfuscated name of ActivityResultCallback: implementers write b(), the activity calls onActivityResult().
package d;

import androidx.activity.result.ActivityResultCallback;

public interface b_2 extends ActivityResultCallback {
    void b(Object result);

    @Override
    default void onActivityResult(Object result) { b(result); }
}
