/*
 * Shows a weather screen for today and the next three days, using the list cached by
 * WeatherCacheHelper. initData picks up to four models from that list by position, and initViews
 * looks up the views and starts loader 3. That loader's task only sleeps and returns null.
 * onLoadFinished ignores that result and fills each section from the models initData picked,
 * skipping any section whose model is null. The load dialog is shown when the loader is created
 * and dismissed when it finishes.
 */
package com.pelmevex.ui.weather.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmevex.android.weather.model.WeatherModel;
import com.pelmevex.ui.activity.BaseFragmentActivity;
import com.pelmevex.ui.activity.helper.WeatherCacheHelper;
import com.pelmevex.ui.constant.AutogenFinalConstant;
import com.mobcent.base.android.ui.activity.asyncTaskLoader.BaseAsyncTaskLoader;
import com.mobcent.base.forum.android.util.MCWeatherUtil;

import java.util.List;

public class WeatherActivity extends BaseFragmentActivity implements
		LoaderManager.LoaderCallbacks<WeatherModel>, AutogenFinalConstant {

	private Button backBtn;

	private TextView todayDate, todayInfo, todayTemperature, dressingIndex,
			comfortIndex, morningExerciseIndex, coldIndex,
			airConditioningIndex, carWashIndex, airPollutionIndex, indexOfBeer,
			dryingIndex, travelIndex, uvIndex, dressSuggest;

	/**
	 * Views for the three following days, filled from list entries 1 to 3; each "Manner" view
	 * shows that day's wind.
	 */
	private TextView firstDate, firstInfo, firstTemperature, firstManner,
			secondDate, secondInfo, secondTemperature, secondManner,
			thirdDate, thirdInfo, thirdTemperature, thirdManner;

	private ImageView todayIcon, firstIcon, secondIcon, thirdIcon;

	private RelativeLayout mainBox;

	/**
	 * Cached forecast list: entry 0 is today and entries 1 to 3 are the following days; any
	 * further entries are ignored.
	 */
	private List<WeatherModel> weatherList;

	/**
	 * Each model stays null when the list is too short, and onLoadFinished uses that null to leave
	 * the matching section untouched.
	 */
	private WeatherModel todayWeatherModel = null;
	private WeatherModel firstWeatherModel = null;
	private WeatherModel secondWeatherModel = null;
	private WeatherModel thirdWeatherModel = null;

	@Override
	protected void initData() {
		// The result is used without a null check, so the cache helper must return a list,
		// possibly empty.
		weatherList = WeatherCacheHelper.getInstance(this).getWeatherList();

		// Example: with a list of two entries, today and first are set, while second and third
		// stay null.
		if (!weatherList.isEmpty()) {
			todayWeatherModel = weatherList.get(0);
		}

		if (weatherList.size() >= 2) {
			firstWeatherModel = weatherList.get(1);
		}

		if (weatherList.size() >= 3) {
			secondWeatherModel = weatherList.get(2);
		}

		if (weatherList.size() >= 4) {
			thirdWeatherModel = weatherList.get(3);
		}

	}

	@Override
	protected void initViews() {
		// The layout and every view ID are looked up by name through mcResource at run time.
		setContentView(mcResource.getLayoutId("weather_activity"));

		backBtn = (Button) findViewById(mcResource
				.getViewId("weather_detail_back_btn"));

		todayDate = (TextView) findViewById(mcResource
				.getViewId("weather_detail_date"));
		todayInfo = (TextView) findViewById(mcResource
				.getViewId("weather_detail_info"));
		todayTemperature = (TextView) findViewById(mcResource
				.getViewId("weather_detail_temperature"));
		todayIcon = (ImageView) findViewById(mcResource
				.getViewId("weather_detail_icon"));

		dressingIndex = (TextView) findViewById(mcResource
				.getViewId("dressing_index"));
		comfortIndex = (TextView) findViewById(mcResource
				.getViewId("comfort_index"));
		morningExerciseIndex = (TextView) findViewById(mcResource
				.getViewId("morning_exercise_index"));
		coldIndex = (TextView) findViewById(mcResource
				.getViewId("cold_index"));
		airConditioningIndex = (TextView) findViewById(mcResource
				.getViewId("air_conditioning_index"));
		carWashIndex = (TextView) findViewById(mcResource
				.getViewId("car_wash_index"));
		airPollutionIndex = (TextView) findViewById(mcResource
				.getViewId("air_pollution_index"));
		indexOfBeer = (TextView) findViewById(mcResource
				.getViewId("index_of_beer"));
		dryingIndex = (TextView) findViewById(mcResource
				.getViewId("drying_index"));
		travelIndex = (TextView) findViewById(mcResource
				.getViewId("travel_index"));
		uvIndex = (TextView) findViewById(mcResource.getViewId("uv_index"));
		dressSuggest = (TextView) findViewById(mcResource
				.getViewId("dressing_suggest"));

		firstDate = (TextView) findViewById(mcResource
				.getViewId("weather_future_first_day_week"));
		firstInfo = (TextView) findViewById(mcResource
				.getViewId("weather_future_first_day_weather"));
		firstTemperature = (TextView) findViewById(mcResource
				.getViewId("weather_future_first_day_temperature"));
		firstManner = (TextView) findViewById(mcResource
				.getViewId("weather_future_first_day_manner"));
		firstIcon = (ImageView) findViewById(mcResource
				.getViewId("weather_future_first_day_icon"));

		secondDate = (TextView) findViewById(mcResource
				.getViewId("weather_future_second_day_week"));
		secondInfo = (TextView) findViewById(mcResource
				.getViewId("weather_future_second_day_weather"));
		secondTemperature = (TextView) findViewById(mcResource
				.getViewId("weather_future_second_day_temperature"));
		secondManner = (TextView) findViewById(mcResource
				.getViewId("weather_future_second_day_manner"));
		secondIcon = (ImageView) findViewById(mcResource
				.getViewId("weather_future_second_day_icon"));

		thirdDate = (TextView) findViewById(mcResource
				.getViewId("weather_future_third_day_week"));
		thirdInfo = (TextView) findViewById(mcResource
				.getViewId("weather_future_third_day_weather"));
		thirdTemperature = (TextView) findViewById(mcResource
				.getViewId("weather_future_third_day_temperature"));
		thirdManner = (TextView) findViewById(mcResource
				.getViewId("weather_future_third_day_manner"));
		thirdIcon = (ImageView) findViewById(mcResource
				.getViewId("weather_future_third_day_icon"));

		mainBox = (RelativeLayout) findViewById(mcResource
				.getViewId("weather_main_box"));
		// The background set here is cleared again in onDestroy.
		mainBox.setBackgroundResource(mcResource
				.getDrawableId("mc_forum_weather_page_bg"));
		Bundle bundle = new Bundle();
		// If a loader with ID 3 already exists, restartLoader drops it and starts a fresh one
		// bound to this activity's callbacks. Otherwise initLoader creates it. The empty bundle is
		// not read by onCreateLoader.
		Loader<WeatherModel> loader = getSupportLoaderManager().getLoader(3);
		if (loader == null) {
			getSupportLoaderManager().initLoader(3, bundle, this);
		} else {
			getSupportLoaderManager().restartLoader(3, bundle, this);
		}

	}

	@Override
	protected void initWidgetActions() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

	@Override
	protected void clearAllBitmap() {
	}

	// Only waits briefly; the weather shown comes from the cache read in initData().
	private static class LoaderManagerAsyncTask extends
			BaseAsyncTaskLoader<WeatherModel> {

		public LoaderManagerAsyncTask(Context context) {
			super(context);
		}

		@Override
		public WeatherModel loadInBackground() {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			return null;
		}
	}

	@Override
	public Loader<WeatherModel> onCreateLoader(int id, Bundle bundle) {
		// mcLoadDialog comes from the base class; it stays visible until onLoadFinished dismisses
		// it.
		mcLoadDialog.show();
		return new LoaderManagerAsyncTask(this);
	}

	@Override
	public void onLoadFinished(Loader<WeatherModel> loader, WeatherModel data) {
		mcLoadDialog.dismiss();
		// The header joins city, date and week with single spaces, so "A", "B" and "C" become "A B
		// C". The icon resource ID is mapped from picInfo by MCWeatherUtil.
		if (todayWeatherModel != null) {
			todayDate.setText(todayWeatherModel.getCity() + " "
					+ todayWeatherModel.getDate() + " "
					+ todayWeatherModel.getWeek());
			todayInfo.setText(todayWeatherModel.getWeather());
			todayTemperature.setText(todayWeatherModel.getTemperature());
			todayIcon.setBackgroundResource(MCWeatherUtil.getInstance(this)
					.getWeatherIcon(todayWeatherModel.getPicInfo()));

			uvIndex.setText(todayWeatherModel.getuVIndex());
			dressSuggest.setText(todayWeatherModel.getDressSuggest());
			dressingIndex.setText(todayWeatherModel.getDressIndex());
			carWashIndex.setText(todayWeatherModel.getWashCarIndex());
		}

		// Each following day shows only its weekday, not the city or date, and puts the wind in
		// its manner view.
		if (firstWeatherModel != null) {
			firstDate.setText(firstWeatherModel.getWeek());
			firstInfo.setText(firstWeatherModel.getWeather());
			firstTemperature.setText(firstWeatherModel.getTemperature());
			firstManner.setText(firstWeatherModel.getWind());
			firstIcon.setBackgroundResource(MCWeatherUtil.getInstance(this)
					.getWeatherIcon(firstWeatherModel.getPicInfo()));
		}

		if (secondWeatherModel != null) {
			secondDate.setText(secondWeatherModel.getWeek());
			secondInfo.setText(secondWeatherModel.getWeather());
			secondTemperature.setText(secondWeatherModel.getTemperature());
			secondManner.setText(secondWeatherModel.getWind());
			secondIcon.setBackgroundResource(MCWeatherUtil.getInstance(this)
					.getWeatherIcon(secondWeatherModel.getPicInfo()));
		}

		if (thirdWeatherModel != null) {
			thirdDate.setText(thirdWeatherModel.getWeek());
			thirdInfo.setText(thirdWeatherModel.getWeather());
			thirdTemperature.setText(thirdWeatherModel.getTemperature());
			thirdManner.setText(thirdWeatherModel.getWind());
			thirdIcon.setBackgroundResource(MCWeatherUtil.getInstance(this)
					.getWeatherIcon(thirdWeatherModel.getPicInfo()));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Runs after super.onDestroy and sets the background to null, so the box no longer holds
		// the drawable set in initViews.
		mainBox.setBackgroundDrawable(null);
	}

	@Override
	public void onLoaderReset(Loader<WeatherModel> loader) {
		// Resets the loader that LoaderManager hands back when its data is discarded.
		loader.reset();
	}

}
