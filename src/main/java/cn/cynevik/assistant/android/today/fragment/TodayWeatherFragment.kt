/*
 * Shows today's weather and refines it by location. Init calls loadWeather with null, then asks
 * for fine location permission, and the helper's callback starts requestLocation. That method
 * picks GPS or the network provider and starts an 8-second timer that falls back to IP-based
 * weather. The first location fix or a disabled provider cancels the timer, removes the listener
 * and loads weather by coordinates or by IP. Results come back through WeatherCallback into views
 * bound in onViewCreated. The listener and timer live in two shared fields that
 * stopLocationUpdates clears.
 */
package cn.cynevik.assistant.android.today.fragment

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.goal.theme.BaseToolbarFragment
import app.ext.CommonExtKt
import app.language.ThemeAttrs
import app.search.SearchPresenter
import app.search.WeatherCallback
import app.todaycard.DisplayResourceMapper
import app.util.AppUtils
import app.util.PermissionHelper
import app.util.ToastUtils
import calendar.home.WeatherForecastAdapter
import cn.cynevik.android.R
import cn.cynevik.calendar.android.api.gson.WeatherForecastResult
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * Acts as its own WeatherCallback for the presenter and as the permission host for the helper
 * built in onCreate.
 */
class TodayWeatherFragment : BaseToolbarFragment(), WeatherCallback, PermissionHelper.PermissionHost<Fragment> {

    override fun getHostFragment(): Fragment = this

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.fragment_today_weather_layout
    }

    /**
     * Created once when the fragment is constructed and never reset in this class; updateUI reads
     * the hour from it.
     */
    private val calendar: Calendar = Calendar.getInstance()
    private var locationListener: LocationListener? = null
    /**
     * Holds the fallback timer so stopLocationUpdates can cancel it before it loads IP weather.
     */
    private var locationTimeout: Disposable? = null
    /**
     * onResume re-runs ensurePermission only while this is true, clearing it first so the check
     * happens once per set.
     */
    private var locationPending = false
    private lateinit var locationPermissionHelper: PermissionHelper<Fragment>

    private lateinit var tvBgLocation: TextView
    private lateinit var tvTemperature: TextView
    private lateinit var ivWeather: ImageView
    private lateinit var tvBgWeatherInfo: TextView
    private lateinit var tvBgAirInfo: TextView
    private lateinit var tvRain: TextView
    private lateinit var tvHumi: TextView
    private lateinit var tvWind: TextView
    private lateinit var tvPressure: TextView
    private lateinit var tvRadio: TextView
    private lateinit var tvVisibility: TextView
    private lateinit var weatherRecycler: RecyclerView
    private lateinit var tvPm: TextView
    private lateinit var tvApi: TextView

    /**
     * Built with this fragment as its callback and released in onDestroyView, so callbacks stop
     * once the view is gone.
     */
    private val presenter: SearchPresenter = SearchPresenter(this)

    /**
     * Only builds the helper and does not ask for anything yet. Request code 1 is what its
     * onRequestPermissionsResult later matches. The callback ignores both arguments and calls
     * requestLocation.
     */
    private fun requestLocationPermission() {
        locationPermissionHelper = PermissionHelper(
            this,
            Manifest.permission.ACCESS_FINE_LOCATION,
            1,
            "需要定位权限以获取天气，是否授予星笺定位权限？",
            "无定位权限",
            PermissionHelper.PermissionRationale(
                "星笺需要使用到您的位置权限",
                "用于获取您所在地理位置的天气。"
            )
        ) { _, _ -> requestLocation() }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The lateinit helper must exist before initContent or onResume calls ensurePermission.
        requestLocationPermission()
    }

    override fun initContent(bundle: Bundle?) {
        setTitleTextRes(R.string.today_weather_title)
        // The null load runs before the permission check, so some weather can show before any
        // location is known.
        presenter.loadWeather(null)
        locationPending = false
        locationPermissionHelper.ensurePermission()
    }

    @SuppressLint("MissingPermission")
    fun requestLocation() {
        val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val useGps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val useNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        // GPS wins whenever it is enabled; the network provider is used only when GPS is off.
        val providerName = if (useGps) {
            LocationManager.GPS_PROVIDER
        } else if (useNetwork) {
            LocationManager.NETWORK_PROVIDER
        } else {
            null
        }
        // With neither provider enabled, IP weather loads at once and no timer or listener is
        // created.
        if (providerName.isNullOrEmpty()) {
            presenter.loadAutoIpWeather()
            return
        }
        // Fall back to IP-based weather when no location arrives within 8 seconds
        val timeoutDisposable = Single.timer(8000L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { _ ->
                locationListener?.let {
                    locationManager.removeUpdates(it)
                    locationListener = null
                }
                presenter.loadAutoIpWeather()
            }
        locationTimeout = timeoutDisposable
        // The listener gets the timer's disposable so its first callback can cancel the fallback.
        locationListener = LocationUpdateListener(timeoutDisposable, this, locationManager)
        // The interval is 1000 ms with a 0 m distance, but the listener unregisters itself after
        // its first callback, so at most one fix is used.
        locationManager.requestLocationUpdates(
            providerName,
            1000L,
            0F,
            locationListener!!
        )
    }

    private fun stopLocationUpdates() {
        locationTimeout?.dispose()
        locationTimeout = null
        val listener = locationListener
        // The field is cleared before removeUpdates, so a repeated call finds nothing to remove.
        locationListener = null
        if (listener != null) {
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            locationManager.removeUpdates(listener)
        }
    }

    override fun onWeatherLoaded(result: WeatherForecastResult) {
        // Results that are not ok are dropped silently; only onWeatherError shows a toast.
        if (result.isOk) {
            updateUI(result)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUI(result: WeatherForecastResult?) {
        if (result == null || !result.isOk) {
            return
        }
        tvBgLocation.text = result.basic.location
        tvTemperature.text = result.live_temps.tmp
        // Entry 0 is used for the header; an empty daily_forecast list throws here.
        val weatherForecast = result.daily_forecast[0]
        // From 18 o'clock until 6 o'clock the night forecast is shown
        val hourOfDay = CommonExtKt.getHourOfDay(calendar)
        // At 18:00 or 05:59 the night code and text are shown; at 06:00 or 17:59 the day ones are.
        val isNight = hourOfDay >= 18 || hourOfDay < 6
        val weatherIconRes: Int
        if (isNight) {
            weatherIconRes = DisplayResourceMapper.instance.getWeatherIconRes(weatherForecast.cond_code_n)
            ivWeather.setImageResource(weatherIconRes)
            tvBgWeatherInfo.text = weatherForecast.cond_txt_n
        } else {
            weatherIconRes = DisplayResourceMapper.instance.getWeatherIconRes(weatherForecast.cond_code_d)
            ivWeather.setImageResource(weatherIconRes)
            tvBgWeatherInfo.text = weatherForecast.cond_txt_d
        }
        // The maximum is printed first, for example a max of 30 and a min of 22 gives "30℃ - 22℃".
        tvBgAirInfo.text = "${weatherForecast.tmp_max}℃ - ${weatherForecast.tmp_min}℃"
        tvRain.text = "${weatherForecast.pop}%"
        tvHumi.text = "${weatherForecast.hum}%"
        tvWind.text = "${weatherForecast.wind_dir} ${weatherForecast.wind_sc}级"
        tvPressure.text = "${weatherForecast.pres}百帕"
        tvRadio.text = weatherForecast.uv_index
        tvVisibility.text = "${weatherForecast.vis}公里"
        // A new non-scrolling manager is set on every update, so the list does not scroll
        // vertically on its own.
        weatherRecycler.layoutManager =object : LinearLayoutManager(getActivity()){
            override fun canScrollVertically() = false
        }
        weatherRecycler.adapter = WeatherForecastAdapter(requireActivity(), result.daily_forecast)
        // A missing air_forecast or pm25 sends null to the mapper and shows "-" as the value.
        val tvPmText = "${DisplayResourceMapper.instance.getPollutionLevelText(result.air_forecast?.pm25?.priority)} ${result.air_forecast?.pm25?.value ?: "-"}"
        tvPm.text = tvPmText
        val tvApiText = "${DisplayResourceMapper.instance.getPollutionLevelText(result.air_forecast?.aqi?.priority)} ${result.air_forecast?.aqi?.value ?: "-"}"
        tvApi.text = tvApiText
    }

    override fun onWeatherError(e: Throwable) {
        // Any load failure shows the throwable's message in a failure toast.
        ToastUtils.showFailureToast(getActivity(), e.message)
    }

    override fun onResume() {
        super.onResume()
        // Devices without GPS hardware get IP weather on every onResume, and no permission is
        // asked.
        if (!requireContext().packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)) {
            presenter.loadAutoIpWeather()
            return
        }
        if (locationPending) {
            locationPending = false
            locationPermissionHelper.ensurePermission()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        stopLocationUpdates()
    }

    override fun onStop() {
        super.onStop()
        // Updates are stopped here only when isRemoving() holds or the activity is finishing; a
        // null activity also returns early.
        if (!isRemoving()) {
            // An ordinary stop while backgrounded therefore keeps the pending location request and
            // its timer running.
            val activity = getActivity()
            if (activity == null || !activity.isFinishing) {
                return
            }
        }
        // The teardown in onDestroy repeats this call for any fragment that got past the early
        // return without stopping updates.
        stopLocationUpdates()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        presenter.release()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwarded so the helper can match request code 1 and run its callback.
        locationPermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        tvBgLocation = findViewByIdNoNull(R.id.tv_bg_location) as TextView
        tvTemperature = findViewByIdNoNull(R.id.tv_temperature) as TextView
        ivWeather = findViewByIdNoNull(R.id.iv_weather) as ImageView
        tvBgWeatherInfo = findViewByIdNoNull(R.id.tv_bg_weather_info) as TextView
        tvBgAirInfo = findViewByIdNoNull(R.id.tv_bg_air_info) as TextView

        tvRain = findViewByIdNoNull(R.id.tv_rain) as TextView
        tvHumi = findViewByIdNoNull(R.id.tv_humi) as TextView
        tvWind = findViewByIdNoNull(R.id.tv_wind) as TextView
        tvPressure = findViewByIdNoNull(R.id.tv_pressure) as TextView
        tvRadio = findViewByIdNoNull(R.id.tv_radio) as TextView
        tvVisibility = findViewByIdNoNull(R.id.tv_visibility) as TextView

        weatherRecycler = findViewByIdNoNull(R.id.weather_recycler) as RecyclerView

        tvPm = findViewByIdNoNull(R.id.tv_pm) as TextView
        tvApi = findViewByIdNoNull(R.id.tv_api) as TextView
    }

    /**
     * Always returns true after making the title bar transparent and turning off the light status
     * bar.
     */
    override fun handleFragmentResult(themeStyles: ThemeAttrs, s: String?): Boolean {
        titleBar?.setBackgroundColor(Color.TRANSPARENT)
        AppUtils.setLightStatusBar(getActivity(), false)
        return true
    }

    /**
     * Holds a strong reference to the fragment and writes its listener field directly. Both
     * callbacks do the same teardown: they cancel the timer, start one weather load, unregister
     * and clear the field.
     */
    private class LocationUpdateListener(
        private val disposable: Disposable,
        private val fragment: TodayWeatherFragment,
        private val manager: LocationManager,
    ) : LocationListener {
        override fun onLocationChanged(location: Location) {
            // The timer is disposed first, so the IP fallback cannot also fire after this fix.
            disposable.dispose()
            // The presenter takes longitude before latitude.
            fragment.presenter.loadWeatherAt(location.longitude, location.latitude)
            manager.removeUpdates(this)
            fragment.locationListener = null
        }

        /**
         * If the provider turns off while a fix is awaited, IP weather loads right away instead of
         * after the timeout.
         */
        override fun onProviderDisabled(provider: String) {
            disposable.dispose()
            fragment.presenter.loadAutoIpWeather()
            manager.removeUpdates(this)
            fragment.locationListener = null
        }
    }
}
