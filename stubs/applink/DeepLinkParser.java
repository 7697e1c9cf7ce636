// Stand-in for an unknown outside deep-link parser (applink.DeepLinkParser): the launch intent when it carries a link, else null.
package applink;

import android.app.Activity;
import android.content.Intent;

public class DeepLinkParser {
    public static Intent parse(Activity activity, Intent intent) {
        return intent != null && intent.getData() != null ? intent : null;
    }
}
