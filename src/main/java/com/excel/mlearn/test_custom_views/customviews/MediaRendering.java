/*
 * Builds the views a test screen uses to show inline media. Pictures get Volley-backed image
 * views. Video and audio get placeholder icon views tagged with their remote path, or inflated
 * play-button containers that open MediaDialog when tapped. Every remote location is
 * Constants.IMAGE_DOWNLOAD_PATH_IP followed by the media name. renderMedia, renderImage and
 * renderVideoView round their float sizes and delegate to the two private builders, while
 * getViewWithVAudio builds its container itself.
 */
package com.excel.mlearn.test_custom_views.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.excel.mlearn.R;
import com.excel.mlearn.core.Constants;
import com.excel.mlearn.core.CustomVolleyRequestQueue;
import com.excel.mlearn.features.utilities.Drawables;

public class MediaRendering {

    /**
     * Shared Volley image loader taken from CustomVolleyRequestQueue; only the testImage branch of
     * giveMeDynamicImageView uses it.
     */
    ImageLoader mImageLoader;
    private Context context;
    public static MediaRendering mediaRendering = null;

    /**
     * The context is used for resources, the layout inflater and the Volley queue, and later by
     * click handlers for network checks and toasts.
     */
    private MediaRendering(Context context){
     this.context = context;
    mImageLoader = CustomVolleyRequestQueue.getInstance(this.context).getImageLoader();
}

    /**
     * Returns mediaRendering when that static field is non-null; otherwise it builds a new
     * instance from the given context.
     */
    public static MediaRendering getMediaRendering(Context context){
        if (mediaRendering != null) return mediaRendering;
        else return new MediaRendering(context);
    }
    /**
     * Passing 0 for both sizes makes giveMeDynamicImageView use WRAP_CONTENT, so the image takes
     * its natural size.
     */
    public ImageView renderMedia( String mediaName, String inlineType,View.OnClickListener mediaClickListener){
        return  giveMeDynamicImageView(mediaName, inlineType,mediaClickListener, 0, 0);
    }
    /**
     * Sizes are rounded to whole pixels, e.g. a height of 120.4 and a width of 200.6 become 120
     * high by 201 wide. A height that rounds to 0 falls back to WRAP_CONTENT in both directions,
     * even when the width is set.
     */
    public NetworkImageView renderImage( String imageName, String inlineType,View.OnClickListener mediaClickListener, float imgHeight, float imgWidth){
        return  giveMeDynamicImageView(imageName, inlineType,mediaClickListener, Math.round(imgHeight), Math.round(imgWidth));
    }
    public View renderVideoView(String videoName, float videoHeight, float videoWidth,
                          View.OnClickListener clickListener, View.OnClickListener pauseListener)
    {
        // This method takes height then width, but getViewWithVideo takes width then height. The
        // argument swap here keeps them matched.
        return getViewWithVideo(videoName, Math.round(videoWidth), Math.round(videoHeight), clickListener,pauseListener );
    }
    private View getViewWithVideo(final String videoName, final int videoWidth, final int videoHeight,
                                  final View.OnClickListener clickListener, final View.OnClickListener pauseListener){
        // The layout is inflated without a parent, so its layout params are set here explicitly:
        // full width, height from content.
        LayoutInflater inflater = LayoutInflater.from(context);
        View questionVideoContainer = inflater.inflate(R.layout.test_audio_video, null);
        RelativeLayout.LayoutParams videoImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionVideoContainer.setLayoutParams(videoImgParams);
        // Built once and captured by both click listeners below.
        final String videoURL= Constants.IMAGE_DOWNLOAD_PATH_IP + videoName;
        ImageView imageView = (ImageView) questionVideoContainer.findViewById(R.id.audioVideoImage);

        Drawable unwrappedDrawable = context.getResources().getDrawable(R.drawable.ic_tp_video);
        // The video icon is tinted with the theme's primary color through Drawables.
        Drawable wrappedDrawable = Drawables.getPrimaryTintAppliedDrawable(context, unwrappedDrawable);

        imageView.setImageDrawable(wrappedDrawable);
        // Icon and text react the same way: with no network only a toast is shown; otherwise
        // pauseListener runs first with the tapped view, then the video dialog opens.
        // pauseListener must be non-null, or the tap throws.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View final_v) {
                if(!Constants.isNetworkAvailable(context))
                {
                    Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    pauseListener.onClick(final_v);
                    // The height and width passed here are the rounded values in the order
                    // renderVideoView swapped them into.
                    MediaDialog.renderVideo(context, videoURL, videoHeight, videoWidth, clickListener);
                }
            }

        });
        TextView textView = (TextView) questionVideoContainer.findViewById(R.id.playMediaText);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View final_v) {
                if(!Constants.isNetworkAvailable(context))
                {
                    Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    pauseListener.onClick(final_v);
                    MediaDialog.renderVideo(context, videoURL, videoHeight, videoWidth, clickListener);
                }
            }
        });
        textView.setTextColor(Drawables.getThemeColor(context, R.attr.secondary_color));

        // measure(0, 0) measures with an unspecified size, so the measured width and height can be
        // read before the view is attached to a parent.
        questionVideoContainer.measure(0, 0);
        return questionVideoContainer;
    }
    /**
     * This uses the same layout as the video view. The dialog receives the audio URL and the start
     * listener.
     */
    public View getViewWithVAudio(final String audioUrl, final View.OnClickListener startListener,
                                  final View.OnClickListener pauseListener)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View questionAudioContainer = inflater.inflate(R.layout.test_audio_video, null);
        RelativeLayout.LayoutParams audioImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionAudioContainer.setLayoutParams(audioImgParams);
        ImageView imageView = (ImageView) questionAudioContainer.findViewById(R.id.audioVideoImage);

        // Same construction as the video container, but with the audio icon and
        // MediaDialog.renderAudio; no size is passed to the dialog.
        Drawable unwrappedDrawable = context.getResources().getDrawable(R.drawable.ic_tp_audio);
        Drawable wrappedDrawable = Drawables.getPrimaryTintAppliedDrawable(context,unwrappedDrawable);

        imageView.setImageDrawable(wrappedDrawable);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View final_v) {
                if(!Constants.isNetworkAvailable(context))
                {
                    Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    pauseListener.onClick(final_v);
                    MediaDialog.renderAudio(context, audioUrl, startListener);
                }
            }
        });
        TextView textView = (TextView) questionAudioContainer.findViewById(R.id.playMediaText);
        textView.setTextColor(Drawables.getThemeColor(context, R.attr.secondary_color));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View final_v) {
                if(!Constants.isNetworkAvailable(context))
                {
                    Toast.makeText(context, "No network", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    pauseListener.onClick(final_v);
                    MediaDialog.renderAudio(context, audioUrl, startListener);
                }
            }
        });
        questionAudioContainer.measure(0, 0);
        return questionAudioContainer;
    }

    /**
     * Layout params come from the height: 0 gives WRAP_CONTENT both ways, any other value gives
     * objWidth by objHeight pixels. The media type then picks the content. Video and audio replace
     * those params with full width and a fixed height. An empty or unknown type returns the view
     * with no image. A null objectType throws on length().
     */
    private NetworkImageView giveMeDynamicImageView(String objectName, String objectType,
                                             View.OnClickListener onClickListener, int objHeight, int objWidth) {
        RelativeLayout.LayoutParams objImgParams;
        if(objHeight == 0) {
            objImgParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }else{
            objImgParams = new RelativeLayout.LayoutParams(objWidth, objHeight);
        }
        NetworkImageView imgvw = new NetworkImageView(context);
        imgvw.setPadding(3, 0, 3, 0);
        imgvw.setLayoutParams(objImgParams);

        String objectPath = Constants.IMAGE_DOWNLOAD_PATH_IP + objectName;
        // The URL is logged before any branch, so audio and video paths appear in the log as well.
        String url = stringToURL(objectPath);
        Log.e("mLearn", "loading image - " + url);

        if (objectType.length() != 0) {

            // Video and audio views load nothing remote: they show a local icon and carry the type
            // and remote path as tags, so onClickListener can tell what to play.
            if (objectType.equals("testVideo")) {
                // testVideo and testAudio both store the remote path.
                String filePath = Constants.IMAGE_DOWNLOAD_PATH_IP +objectName;
                // Full width and 150 pixels high; the params chosen above are discarded.
                imgvw.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
                imgvw.setTag(R.id.mediaType, "testVideo");
                imgvw.setTag(R.id.mediaFilePath, filePath);
                imgvw.setOnClickListener(onClickListener);
                Drawable myDrawableimg = context.getResources().getDrawable(R.drawable.video);
                imgvw.setImageDrawable(myDrawableimg);

                imgvw.measure(0, 0);
                return imgvw;
            } else if (objectType.equals("testAudio")) {


                // This image is replaced by the audio drawable set a few lines below, so the audio
                // drawable is what shows.
                imgvw.setImageResource(R.drawable.ic_media_play_gray);
                String filePath =Constants.IMAGE_DOWNLOAD_PATH_IP +objectName;
                imgvw.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
                imgvw.setTag(R.id.mediaType, "testAudio");
                imgvw.setTag(R.id.mediaFilePath, filePath);
                imgvw.setOnClickListener(onClickListener);
                Drawable myDrawableimg = context.getResources().getDrawable(R.drawable.audio);
                imgvw.setImageDrawable(myDrawableimg);

                imgvw.measure(0, 0);
                return imgvw;

            } else if (objectType.equals("testImage")) {

                // mImageLoader.get shows ic_image_downloading while loading and
                // ic_notification_error on failure; setImageUrl then has NetworkImageView load the
                // same URL through the same loader.
                if(url.length()!=0) {
                    mImageLoader.get(url, ImageLoader.getImageListener(imgvw, R.drawable.ic_image_downloading, R.drawable.ic_notification_error));
                    imgvw.setImageUrl(url, mImageLoader);
                }

                return imgvw;

            }
        }

        return imgvw;
    }
    /**
     * Only spaces and backslashes are rewritten, so my pic\a.png becomes my%20pic/a.png; any other
     * character that needs escaping in a URL passes through unchanged.
     */
    public static String stringToURL(String imageName) {
        String image = imageName.replace(" ", "%20");
        image = image.replace("\\", "/");
        return image;
    }
}
