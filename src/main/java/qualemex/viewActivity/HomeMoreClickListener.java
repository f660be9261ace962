package qualemex.viewActivity;

import android.view.View;

final class HomeMoreClickListener
implements View.OnClickListener {
    private HomeViewActivity activity;

    public final void onClick(View view) {
        HomeViewActivity.access$500(this.activity, 100);
    }

    HomeMoreClickListener(HomeViewActivity homeViewActivity) {
        this.activity = homeViewActivity;
    }
}
