/*
 * Holds an image's id, source path and pixel size read from JSON, and derives a resized thumbnail
 * URL from the path. getPath picks a fixed target size for hero, tablet or phone use and calls
 * generateResizedImagePath to splice the id, a size segment and an MD5 checksum into the path.
 * When no resized URL can be built it falls back to the stored path. The stored width and height
 * play no part in resizing; only the size constants do.
 */
package com.caldelin.uvpplayer.model;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model class to hold image info
 */
public class ImageObj implements Serializable {
    private static final long serialVersionUID = 5907426105567403364L;

    /**
     * Target sizes per display kind; generateResizedImagePath checks the hero flag first, so a
     * hero image uses the hero size even on a tablet.
     */
    private static final int IMAGE_WIDTH_PHONE = 213;
    private static final int IMAGE_HEIGHT_PHONE = 120;
    private static final int IMAGE_WIDTH_TABLET = 470;
    private static final int IMAGE_HEIGHT_TABLET = 264;

    private static final int HERO_IMAGE_WIDTH = 640;
    private static final int HERO_IMAGE_HEIGHT = 360;

    private String id;
    private String path;
    private int width;
    private int height;

    public String getPath(boolean isTablet, boolean isHeroImage) {
        String resizedImage = generateResizedImagePath(path, id, isTablet, isHeroImage);
        // A null result, which comes from a null or empty path or id, falls back to the unmodified
        // path.
        if (resizedImage != null && !resizedImage.isEmpty()) {
            return resizedImage;
        } else {
            return path;
        }
    }

    /**
     * Used to "transform" a Jsonobject to the ImageObj object class that this class defines.
     *
     * @param joImage Image Jsonobject.
     * @return The Image object transformed from the jsonobject parameter, or null on parse error.
     */
    public static ImageObj fromJson(JSONObject joImage) {
        // All four keys are required, and a missing or wrongly typed one makes the method return
        // null instead of a partly filled object.
        ImageObj imageObj = new ImageObj();
        try {
            imageObj.id = joImage.getString("id");
            imageObj.path = joImage.getString("path");
            imageObj.width = joImage.getInt("width");
            imageObj.height = joImage.getInt("height");
        } catch (JSONException e) {
            CaldeLinLogs.e("JSON parsing error on image object: " + e.getMessage(), e);
            return null;
        }

        return imageObj;
    }

    public static String generateResizedImagePath(String imagePath, String id, boolean isTablet, boolean isHeroImage) {

        CaldeLinLogs.d("ImageResize:: Original imagePath = " + imagePath);
        String resizedURL = null;
        if (imagePath == null || imagePath.isEmpty() || id == null || id.isEmpty()) {
            return null;
        }

        // split treats id as a regular expression and drops trailing empty pieces, so the resize
        // happens only when id occurs exactly once with text after it; an id at the very end of
        // the path, or one occurring twice, returns the path unchanged.
        String[] parts = imagePath.split(id);
        if (parts.length != 2) {
            return imagePath;
        }

        int width;
        int height;

        if (isHeroImage) {
            width = HERO_IMAGE_WIDTH;
            height = HERO_IMAGE_HEIGHT;
        } else if (isTablet) {
            width = IMAGE_WIDTH_TABLET;
            height = IMAGE_HEIGHT_TABLET;
        } else {
            width = IMAGE_WIDTH_PHONE;
            height = IMAGE_HEIGHT_PHONE;
        }

        String sWidth = width + "x" + height;

        StringBuilder dimensionPortion = new StringBuilder(id);
        dimensionPortion.append("/thumbnail/").append(sWidth).append("/");

        // Checksum is the MD5 of the dimension portion followed by the image service key
        StringBuilder sw = new StringBuilder(dimensionPortion.toString()).append("IMAGE_API_SECRET_PLACEHOLDER");
        // The checksum goes straight after the trailing slash of the size segment, so it stands as
        // its own path element before the rest of the original path.
        String checksum = md5(sw.toString());

        resizedURL = parts[0] + dimensionPortion.toString() + checksum + parts[1];
        CaldeLinLogs.d("ImageResize:: resized Image Url = " + resizedURL);
        return resizedURL;
    }

    private final static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance(MD5);
            // getBytes uses the platform default charset, so the hash of non-ASCII input depends
            // on that charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // Masking with 0xFF maps the signed byte to 0–255 and the loop pads single digits,
                // so each byte becomes exactly two lowercase hex characters, 32 in all for MD5's
                // 16 bytes.
                String h = Integer.toHexString(0xFF & messageDigest[i]);
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Reached only when MD5 is unavailable, in which case the caller builds the URL with an
        // empty checksum.
        return "";
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
