/*
 * Shows an about screen: a RecyclerView list built from semicolon-separated title, subtitle and
 * link resources plus asset files, with a banner and an interstitial ad. onCreate reads the
 * resources, resets the per-image complexity preference and splits the lists. When ads are
 * enabled, it also asks the consent library for the user's status, and each answer path ends in
 * refreshAds or requestConsent. refreshAds builds a personalized or non-personalized AdRequest,
 * loads the interstitial and only then installs the adapter, so the list stays empty until it
 * runs. onStart activates Yandex Metrica analytics with the key read from resources.
 */
package com.game.puzzlegame

import android.content.Context
import android.content.res.AssetManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ads.setup.AdSetup
import app.puzzle.AboutUsAdapter
import app.puzzle.AboutUsConsentFormListener
import c.d.k
import com.games.jigsaw.puzzles.FairyTalesJigsawPuzzles.R
import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.ads.mediation.admob.AdMobAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.yandex.metrica.YandexMetrica
import com.yandex.metrica.YandexMetricaConfig
import java.net.MalformedURLException
import java.net.URL

class AboutUs : AppCompatActivity(){
    /**
     * These defaults are all overwritten from resources in onCreate, so they only matter before
     * that point.
     */
    private var titles: String = "Puzzle game;Puzzle game(Pro);Rate this app;More app"
    private var subtitleText="Puzzle subtitle;Puzzle subtitle(Pro);Give us 5 star;See more applications"
    private var ratingUrl="market://details?id=com.example.app"
    private var developerUrl="https://play.google.com/store/apps/developer?id=Example+Studio"
    private var moreAppsUrl="market://details?id=com.example.app"
    /**
     * Filled with the entries of moreAppsUrl, then the rating URL, then the developer URL, in that
     * order. With three app links, the rating URL sits at index 3.
     */
    private var links = ArrayList<String>(0)
    private var imageFolder="";
    private  var privacyPolicyUrl: String ="https://docs.google.com/document/d/e/DOCUMENT_ID/pub"
    private  var publisherId: String = "pub-0000000000000000"
    private val logTag: String = "CHECK"
    private var interstitialAdUnitId: String = "ca-app-pub-0000000000000000/0000000000"
    private var adsEnabled: Boolean =true
    private lateinit var assetManager: AssetManager
    private lateinit var texts: List<String>
    private lateinit var subtitles: List<String>
    private lateinit var urls: List<String>
    /**
     * Created in loadInterstitial. refreshAds hands it to the adapter, so loadInterstitial must
     * run first or the lateinit read throws.
     */
    private lateinit var interstitialAd: InterstitialAd
    private lateinit var appFiles: Array<String>
    lateinit var consentForm: ConsentForm
    private var yandexApiKey: String = "YANDEX_API_KEY"

    private lateinit var adView: AdView
    private lateinit var recycler: RecyclerView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        adView = findViewById(R.id.show_banner)
        recycler = findViewById(R.id.show_scroll)
        val targetContext: Context = applicationContext
        adsEnabled =targetContext.resources.getBoolean(R.bool.showAd)
        privacyPolicyUrl =  targetContext.getString(R.string.policy)
        yandexApiKey=targetContext.getString(R.string.yandexID)
        interstitialAdUnitId =targetContext.getString(R.string.aboutUsInterstitialAd)
        titles = targetContext.getString(R.string.title_text)
        subtitleText = targetContext.getString(R.string.subtitle)
        moreAppsUrl = targetContext.getString(R.string.apps)
        ratingUrl = targetContext.getString(R.string.rate)
        developerUrl = targetContext.getString(R.string.more)
        ratingUrl=targetContext.getResources().getString(R.string.rate)
        privacyPolicyUrl =  targetContext.getResources().getString(R.string.policy)
        publisherId = targetContext.getString(R.string.publisherId)
        targetContext.resources.getString(R.string.chooseInterstitialAd)
        targetContext.resources.getString(R.string.chooseRewardedAd)

        imageFolder="img"
        assetManager = assets
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(R.string.app_name)
        }

        // Each file name in the img asset folder gets its name plus newcomplexity set to -1 in the
        // settings preferences. This is the same key and value a finished puzzle writes. A null
        // listing skips the loop.
        val images = assetManager.list(imageFolder)
        val gameProgress = getSharedPreferences("settings", Context.MODE_PRIVATE)
        val editor = gameProgress.edit()
        if (images != null) {
            for (i in 0 until images.size) {
                editor.putInt(images[i % images.size]+"newcomplexity", -1)
            }
            editor.apply()
        }
        texts = titles.split(";")
        subtitles = subtitleText.split(";")
        urls = moreAppsUrl.split(";")
        for(s in urls)
        {
            links.add(s)
        }
        links.add(ratingUrl)
        links.add(developerUrl)
        // The cast throws if listing the app asset folder returns null.
        appFiles = assetManager.list("app") as Array<String>

        recycler.layoutManager = LinearLayoutManager(this)

        val instanceId = FirebaseInstanceId.getInstance()
        instanceId.getInstanceId().addOnCompleteListener(TOKEN_TASK_LISTENER)

        if (adsEnabled) {
            // Set up the ConsentInformation object
            val consentInformation = ConsentInformation.getInstance(this)
            val publisherIds = arrayOf(publisherId)
            // Check the consent status
            consentInformation.requestConsentInfoUpdate(publisherIds, object : ConsentInfoUpdateListener {
                override fun onConsentInfoUpdated(consentStatus: ConsentStatus) {
                    when (consentStatus) {
                        ConsentStatus.PERSONALIZED -> refreshAds(true)
                        ConsentStatus.NON_PERSONALIZED -> refreshAds(false)
                        ConsentStatus.UNKNOWN -> {
                            if (ConsentInformation.getInstance(this@AboutUs).isRequestLocationInEeaOrUnknown) {
                                requestConsent(this@AboutUs)
                            } else {
                                refreshAds(true)
                            }
                        }
                    }
                }
                override fun onFailedToUpdateConsentInfo(errorDescription: String) {
                    // User's consent status failed to update, so non-personalized ads are used.
                    refreshAds(false)
                }
            })
            val connectionManager = applicationContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // With no active network, refreshAds runs at once with non-personalized ads, so the
            // list appears before any consent answer. A later callback runs refreshAds again and
            // replaces the adapter and interstitial.
            if (connectionManager.activeNetworkInfo == null) {
                refreshAds(false)
            }

            AdSetup.prepare(this)
        }
        else {
            // With ads off, the list is still filled through refreshAds, which then skips the
            // banner load.
            refreshAds(false)
            recycler.removeView(adView)
        }
    }
    /**
     * May run several times, and each call creates a new interstitial and a new adapter. The npa
     * extra set to 1 is the AdMob flag for non-personalized ads. The same extras bundle is handed
     * to the adapter, empty when ads are personalized.
     */
    fun refreshAds(isPersonalized: Boolean) {
        if (adsEnabled) {
            val extras=Bundle()
            var adRequest: AdRequest
            if (isPersonalized) {
                adRequest =AdRequest.Builder().build()
            } else {
                extras.putString("npa", "1")
                adRequest=AdRequest
                        .Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
            }
            adView.loadAd(adRequest)
            loadInterstitial(adRequest)
            recycler.adapter=AboutUsAdapter(
                this, texts,
                    subtitles,
                    appFiles,
                    assetManager,
                    adsEnabled,
                    interstitialAd,
                    links,extras
                    )
        } else {
            // Matches the branch above except that no banner is loaded. An interstitial is still
            // created and loaded.
            val extras=Bundle()
            var adRequest: AdRequest
            if (isPersonalized) {
                adRequest =AdRequest.Builder().build()
            } else {
                extras.putString("npa", "1")
                adRequest=AdRequest
                        .Builder()
                        .addNetworkExtrasBundle(AdMobAdapter::class.java, extras)
                        .build()
            }
            loadInterstitial(adRequest)
            recycler.adapter=AboutUsAdapter(
                this, texts,
                    subtitles,
                    appFiles,
                    assetManager,
                    adsEnabled,
                    interstitialAd,
                    links,
                    extras
            )
        }
    }
    /**
     * Each call replaces any earlier InterstitialAd, so the adapter built right after it holds the
     * latest one.
     */
    private fun loadInterstitial(adRequest: AdRequest) {
        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = interstitialAdUnitId
        interstitialAd.loadAd(adRequest)
    }
    /**
     * A malformed policy URL is logged, and the form is then built with a null URL. The form
     * reports to AboutUsConsentFormListener and offers both personalized and non-personalized
     * choices. load() starts fetching it.
     */
    fun requestConsent(activity: AboutUs) {
        var privacyUrl: URL? = null
        try {
            privacyUrl = URL(privacyPolicyUrl)
        } catch (e: MalformedURLException) {
            Log.e(logTag, "Error processing privacy policy url", e)
        }

        consentForm = ConsentForm.Builder(activity, privacyUrl)
                .withListener(AboutUsConsentFormListener(activity))
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build()

        consentForm.load()
    }

    /**
     * Analytics is activated on every start. It uses the key read in onCreate, which has always
     * run before onStart.
     */
    override fun onStart() {
        super.onStart()
        val config = YandexMetricaConfig.newConfigBuilder(yandexApiKey).build()
        YandexMetrica.activate(applicationContext, config)
        YandexMetrica.enableActivityAutoTracking(this.getApplication())
        k.b(applicationContext)
    }
    private var TOKEN_TASK_LISTENER = OnCompleteListener<InstanceIdResult> { task -> task.result }

}
