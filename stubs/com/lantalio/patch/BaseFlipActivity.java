// Stand-in for the host app's BaseFlipActivity, the base of its screens: title bar, toasts and the
// callbacks of its requests. The host's flip-back gesture is not rebuilt.
package com.lantalio.patch;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.lantalio.patch.task.NetworkParam;
import com.lantalio.patch.task.Request;
import com.lantalio.patch.view.TitleBarItem;
import com.lantalio.tools.log.QLog;

public abstract class BaseFlipActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener, Request.Callback {
    protected final Request.Callback taskCallback = this;

    public Context getContext() {
        return this;
    }

    public void setCanFlip(boolean canFlip) {
        // The flip-back gesture is the host's; this stand-in has none.
    }

    public void setTitleBar(String title, boolean hasBack, TitleBarItem... items) {
        // The host's title bar buttons are not rebuilt: the action bar shows the title.
        setTitle(title);
    }

    public void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onClick(View v) {
        // The base has no views of its own to handle.
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The base has no lists of its own to handle.
    }

    @Override
    public void onMsgSearchComplete(NetworkParam networkParam) {
        QLog.d(getClass().getSimpleName(), "answer " + networkParam.key);
    }

    @Override
    public void onNetError(NetworkParam networkParam) {
        QLog.d(getClass().getSimpleName(), "net error " + networkParam.key);
    }
}
