package com.galsavio.cbsplayer.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/*
 * PostValueAsync retrieves the tracking post values from the backend
 * and stores them on local storage.
 */
public class PostValueAsync {
	static long start;

	public static void RunPostAsync(Context context) {
		PostValueAsync postClass = new PostValueAsync();
		start = System.nanoTime();
		// The inner task needs an outer instance, hence postClass.new. Only the first argument,
		// the URL, is read.
		postClass.new PostAsync(context).execute(ConstantsVideo.getComscoreTrackingURL(context));
	}

	/*
	 * Loads the post values from the server.
	 */
	class PostAsync extends AsyncTask<String, Void, PostValue> {
		XMLHelper helper;
		Context mContext;

		public PostAsync(Context context) {
			mContext = context;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected PostValue doInBackground(String... params) {
			String urlResource = params[0];
			helper = new XMLHelper();
			helper.get(urlResource);
			// The result also goes into the static field, so getTrackingData on any instance sees
			// the latest fetch.
			postValue = helper.getPostValue();
			
			// serialize the result to local storage
			write(postValue, mContext);
			
			return postValue;
		}

		@Override
		protected void onPostExecute(PostValue post) {
		}
	}

	public static PostValue postValue = null;
	
	public void setTrackingData(PostValue newPostValue) {	
		postValue = newPostValue;
	}
	
	public PostValue getTrackingData() {	
		return postValue;
	}

	/*
	 * This method will write post values into a local serialized file
	 */
	public void write(PostValue value, Context context) {
		
		// Fixed name in the app's files directory, so each run replaces the previous file.
		String filename = "postValue." + "srl";
		ObjectOutput out;
		try {
			out = new ObjectOutputStream(new FileOutputStream(
					new File(context.getFilesDir(), "") + File.separator + filename));
			
			// A null result is written as a null reference.
			out.writeObject(value);
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
