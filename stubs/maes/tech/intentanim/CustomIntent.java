// Stand-in for the intentanim library's CustomIntent, which no registry serves here (see
// README.md): applies the named activity transition.
package maes.tech.intentanim;

import android.app.Activity;
import android.content.Context;

public class CustomIntent {

    public static void customType(Context context, String animationType) {
        // Other names do nothing here, unlike in the library.
        if ("fadein-to-fadeout".equals(animationType)) {
            ((Activity) context).overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
