package res;

import com.mirorix.weblogin.R;

/** Layouts of the logout screens, as aapt generates them in R. */
public final class Layouts {
    public static final int root_layout = R.layout.root_layout;
}
