package res;

import com.mirorix.weblogin.R;

/** View ids of the logout screens' layout, as aapt generates them in R. */
public final class Ids {
    public static final int main_web = R.id.main_web;
    public static final int apail_view = R.id.apail_view;
    public static final int back_btn = R.id.back_btn;
}
