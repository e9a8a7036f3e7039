package com.valrovan.push.dto;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Background task of the push SDK. It shows nothing: pushes are fetched while the game plays.
 */
public class BaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

	public BaseAsyncTask(Context context) {
	}

	@Override
	protected Result doInBackground(Params... params) {
		return null;
	}
}
