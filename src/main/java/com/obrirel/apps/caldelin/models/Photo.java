package com.obrirel.apps.caldelin.models;

import com.caldelin.uvpplayer.util.CaldeLinLogs;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One image with its renditions, keyed by the JSON key of each rendition.
 */
public class Photo implements Serializable {

	private static final long serialVersionUID = 1039760654939692461L;

	private String id;

	private Map<String, PhotoFile> photoFiles;
	private String caption, credits, author;
	private Date createDate;

	public Photo() {
		super();
	}

	public Photo(String id, Map<String, PhotoFile> photoFiles, String caption,
			String credits, String author, Date createDate) {
		super();
		this.id = id;
		this.photoFiles = photoFiles;
		this.caption = caption;
		this.author = author;
		this.credits = credits;
		this.createDate = createDate;
	}
	
	/**
	 * Each key of joImages is one rendition. A null argument throws NullPointerException at
	 * keys().
	 */
	public static Photo fromJson(JSONObject joImages) {
		Photo photo = new Photo();
		// The map is created before parsing, so a returned photo always has a map. It is empty
		// when joImages has no keys.
		photo.photoFiles = new HashMap<String, Photo.PhotoFile>();
		
		try {
			for(Iterator<String> iterkey = joImages.keys(); iterkey.hasNext();) {
				String key = iterkey.next();
				JSONObject joImage = joImages.getJSONObject(key);
				
				// id, caption, author and credits come from the first rendition that has them.
				// JSON key order is not fixed, so when renditions differ, which value is kept can
				// vary.
				if (photo.getId() == null && joImage.has("id")) {
					photo.id = joImage.getString("id");
				}
				
				if (joImage.has("caption") && photo.caption == null) {
					photo.caption = joImage.getString("caption");
				}
				
				// Empty strings and the literal "null" count as absent. Resetting to null lets a
				// later rendition still supply the value. For example, caption "" then "Storm"
				// gives "Storm".
				if (photo.caption != null && (photo.caption.length() == 0 || photo.caption.equals("null"))) {
					photo.caption = null;
				}
				
				if (joImage.has("author") && photo.author == null) {
					photo.author = joImage.getString("author");
				}
				
				if (photo.author != null && (photo.author.length() == 0 || photo.author.equals("null"))) {
					photo.author = null;
				}
				
				if (joImage.has("credits") && photo.credits == null) {
					photo.credits = joImage.getString("credits");
				}
				
				if (photo.credits != null && (photo.credits.length() == 0 || photo.credits.equals("null"))) {
					photo.credits = null;
				}
				
				// Every rendition must have path, width and height, otherwise the whole photo is
				// null. PhotoFile is an inner class, so it is built through photo.new and keeps a
				// reference to this Photo.
				PhotoFile pf = photo.new PhotoFile(key, joImage.getString("path"), 
									joImage.getInt("width"), joImage.getInt("height"));
				
				photo.photoFiles.put(key, pf);
			}
		} catch (JSONException e) {
			CaldeLinLogs.e("DEBUG", "Photo data parsing error: ", e);
			return null;
		}
		
		return photo;
	}

	/**
	 * @return the id
	 */
	public String getId() {
		return id;
	}

	/**
	 * @param id
	 *            the id to set
	 */
	public void setId(String id) {
		this.id = id;
	}

	/**
	 * @return the photoFiles
	 */
	public Map<String, PhotoFile> getPhotoFiles() {
		return photoFiles;
	}

	/**
	 * @param photoFiles
	 *            the photoFiles to set
	 */
	public void setPhotoFiles(Map<String, PhotoFile> photoFiles) {
		this.photoFiles = photoFiles;
	}

	/**
	 * @return the caption
	 */
	public String getCaption() {
		return caption;
	}

	/**
	 * @param caption
	 *            the caption to set
	 */
	public void setCaption(String caption) {
		this.caption = caption;
	}

	/**
	 * @return the credits
	 */
	public String getCredits() {
		return credits;
	}

	/**
	 * @param credits
	 *            the credits to set
	 */
	public void setCredits(String credits) {
		this.credits = credits;
	}

	/**
	 * @return the author
	 */
	public String getAuthor() {
		return author;
	}

	/**
	 * @param author
	 *            the author to set
	 */
	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * @return the createDate
	 */
	public Date getCreateDate() {
		return createDate;
	}

	/**
	 * @param createDate
	 *            the createDate to set
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	/**
	 * Non-static inner class. size holds the rendition key, and serializing a PhotoFile also
	 * writes its enclosing Photo.
	 */
	public class PhotoFile implements Serializable {

		private static final long serialVersionUID = -1808009605403244232L;

		private String size;
		private String path;
		private int width;
		private int height;

		public PhotoFile() {
			super();
		}

		public PhotoFile(String size, String path, int width, int height) {
			super();
			this.size = size;
			this.path = path;
			this.width = width;
			this.height = height;
		}

		/**
		 * @return the size
		 */
		public String getSize() {
			return size;
		}

		/**
		 * @param size
		 *            the size to set
		 */
		public void setSize(String size) {
			this.size = size;
		}

		/**
		 * @return the path
		 */
		public String getPath() {
			return path;
		}

		/**
		 * @param path
		 *            the path to set
		 */
		public void setPath(String path) {
			this.path = path;
		}

		/**
		 * @return the width
		 */
		public int getWidth() {
			return width;
		}

		/**
		 * @param width
		 *            the width to set
		 */
		public void setWidth(int width) {
			this.width = width;
		}

		/**
		 * @return the height
		 */
		public int getHeight() {
			return height;
		}

		/**
		 * @param height
		 *            the height to set
		 */
		public void setHeight(int height) {
			this.height = height;
		}

	}
}
