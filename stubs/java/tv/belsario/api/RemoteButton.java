// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// the cast button; a click asks the SDK to smart-play the given video.
package tv.belsario.api;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageButton;

import org.json.JSONObject;

public class RemoteButton extends ImageButton {

    public RemoteButton(Context context) {
        super(context);
    }

    public RemoteButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawableTintColor(int color) {
        setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }

    public boolean click(JSONObject appVideoObject, long position) {
        return BelsarioContext.getInstance().smartPlay(getContext(), appVideoObject, position);
    }
}
