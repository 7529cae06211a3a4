// Stand-in for the Belsario sender SDK's public API (tv.belsario.api is not in the tree and not served by the registry):
// what the app tells the SDK about its videos.
package tv.belsario.api;

import android.content.Context;

import tv.belsario.utils.ICommandCallback;

public interface ISmartPlayAdapter {

    void getMetadataFromVideo(Object appVideoObject, ICommandCallback<VideoMetadata> callback);

    void getStreamingInfoFromVideo(Object appVideoObject, ScreenType screenType, ICommandCallback<VideoStreamInfo> callback);

    void getVideoInfoByGUID(String guid, ICommandCallback<Object> callback);

    void playOnLocalDevice(Context activityContext, Object appVideoObject, long position, boolean autoPlay);
}
