package app.raltetia;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final WallActivity activity;

    CloseClickListener(WallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
