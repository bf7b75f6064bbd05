package app.mediasession;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.text.TextUtils;


import com.valsaro.coverage.jaldelix.lte.logcat.LogcatListener;
import com.valsaro.coverage.frameworks.common.config.model.CombinedConfigurationException;
import com.valsaro.coverage.frameworks.tmocommons.utils.StringUtils;
import com.valsaro.coverage.issueassist.base.commons.Environment;
import com.valsaro.coverage.issueassist.mediasession.model.Application;
import com.valsaro.coverage.issueassist.mediasession.model.CodecInfo;
import com.valsaro.coverage.issueassist.mediasession.model.MediaSessionApplications;
import com.valsaro.coverage.issueassist.mediasession.model.MediaSessionConfiguration;
import com.valsaro.coverage.issueassist.mediasession.model.MediaSessionReport;
import com.valsaro.coverage.issueassist.mediasession.model.PlaybackInfo;
import com.valsaro.coverage.issueassist.mediasession.model.ResolutionInfo;
import com.valsaro.coverage.issueassist.mediasession.model.Version;

import app.component.AppComponent;
import app.component.AppComponentHolder;
import app.component.DependencyFactory;

import app.time.TimeFormats;

import environment.EnvironmentProvider;

import broadcast.LocalBroadcasts;

import configuration.ConfigurationStore;

import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import configuration.ConfigurationEvent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.diagnostics3.TypedEventBus;

import service.Service2;

import org.json.JSONException;

import diagnostics2.ReportSender;
import diagnostics2.SenderFactory;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import json.parse.JsonHelper;

@SuppressWarnings("squid:S134")
public class MediaSessionReceiver extends BroadcastReceiver implements Service2 {

    public boolean started = false;

    private static final String FACEBOOK_ID = "facebook";
    private static final String YOUTUBE_ID = "youtube";
    private static final String INIT_CODEC_ID = "codecpattern";
    private static final String ON_CODEC_ID = INIT_CODEC_ID;
    private static final String NATIVE_WINDOW_ID = "nativewindowpattern";
    private static final String ON_STATE_ID = "playbackstatepattern";

    private static final String SESSION_ON_SCREEN_OFF = Intent.ACTION_SCREEN_OFF;

    private static final String START_MEDIA_SESSION_REPORT = "startMediaSessionReport";
    private static final String STOP_MEDIA_SESSION_REPORT = "stopMediaSessionReport";
    private static final String INIT_CODEC_ACTION = "INIT_CODEC_ACTION";
    private static final String ON_CODEC_ACTION = "ON_CODEC_ACTION";
    private static final String NATIVE_WINDOW_ACTION = "NATIVE_WINDOW_ACTION";
    private static final String ON_PLAYBACK_STATE_ACTION = "ON_PLAYBACK_STATE_ACTION";
    private static final String SET_PLAYBACK_STATE_ACTION = "SET_PLAYBACK_STATE_ACTION";
    private static final String YOUTUBE_STREAMING_START_ACTION = "YOUTUBE_STREAMING_START_ACTION";
    private static final String YOUTUBE_STREAMING_END_ACTION = "YOUTUBE_STREAMING_END_ACTION";
    private static final String NETFLIX_STREAMING_START_ACTION = "NETFLIX_STREAMING_START_ACTION";
    private static final String NETFLIX_STREAMING_PLAY_ACTION = "NETFLIX_STREAMING_PLAY_ACTION";
    private static final String NETFLIX_STREAMING_PAUSE_ACTION = "NETFLIX_STREAMING_PAUSE_ACTION";
    private static final String NETFLIX_STREAMING_END_ACTION = "NETFLIX_STREAMING_END_ACTION";
    private static final String FACEBOOK_STREAMING_START_ACTION = "FACEBOOK_STREAMING_START_ACTION";
    private static final String FACEBOOK_STREAMING_PLAY_ACTION = "FACEBOOK_STREAMING_PLAY_ACTION";
    private static final String FACEBOOK_STREAMING_PAUSE_ACTION = "FACEBOOK_STREAMING_PAUSE_ACTION";
    private static final String FACEBOOK_STREAMING_END_ACTION = "FACEBOOK_STREAMING_END_ACTION";
    private static final String FACEBOOK_STREAMING_URL_ACTION = "FACEBOOK_STREAMING_URL_ACTION";
    private static final String TRIGGER_ID_EXTRA = "TRIGGER_ID_EXTRA";
    private static final String LINE_EXTRA = "LINE_EXTRA";

    public final Set<String> seenFacebookIds = new HashSet<>();
    public final Context context;
    public MediaSessionReport.MediaSessionReportHolder report;
    public final SenderFactory senderFactory;
    public MediaSessionApplications applications;
    // Limits the report size to 1.5M characters
    private static final int REPORT_SIZE_LIMIT = 1572864;
    public int reportSize;
    public PlaybackInfo.Playback lastPlayback;
    public CodecInfo codecInfo;
    public ResolutionInfo resolutionInfo;
    public PlaybackInfo playbackInfo;

    public final Map<String, Version> versionsByAppId;
    public static LogcatListener sharedLogcatListener;
    public final LogcatListener logcatListener;
    public Disposable eventSubscription;
    public MediaSessionConfiguration configuration;
    public boolean receiverRegistered;
    public String lastCodec;
    public String lastResolution;

    public final ExecutorService executor;
    public final EnvironmentProvider environmentProvider;

    public TypedEventBus eventBus;

    public MediaSessionReceiver(final Context context, EnvironmentProvider envProvider) {
        this.context = context;
        this.environmentProvider = envProvider;
        this.eventBus = ((AppComponent) AppComponentHolder.instance.component).eventBusProvider.get();
        senderFactory = ((AppComponent) AppComponentHolder.instance.component).senderFactoryProvider.get();
        DependencyFactory dependencyFactory = new DependencyFactory(1);
        // The logcat listener is shared between instances
        if (sharedLogcatListener == null) {
            sharedLogcatListener = new LogcatListener(context, dependencyFactory);
        }
        logcatListener = sharedLogcatListener;
        this.versionsByAppId = new HashMap<>();
        this.executor = Executors.newCachedThreadPool();
        loadConfiguration();
        eventSubscription = eventBus.ofType(ConfigurationEvent.class).subscribe(
                new ReloadOnEventConsumer(this), Functions.emptyConsumer());
        registerActions(context);
    }

    /** Posts the report as JSON through the report sender, off the calling thread. */
    public final void send(Object report) {
        ReportSender sender = (ReportSender) senderFactory.createSender("report-sender");
        if (sender != null) {
            sender.json = JsonHelper.gson.toJson(report);
            Observable.fromCallable(sender).subscribeOn(Schedulers.io())
                    .subscribe(Functions.emptyConsumer(), Functions.emptyConsumer());
        }
    }

    @Override
    public void stop() {
        try {
            LocalBroadcasts.getInstance(context).unregisterReceiver(this);
        } catch (IllegalArgumentException unused) {
            // This instance is not registered with LocalBroadcast
            unused.toString();
        }
        if (this.eventSubscription != null && !this.eventSubscription.isDisposed()) {
            this.eventSubscription.dispose();
        }
        try {
            if (receiverRegistered) {
                context.unregisterReceiver(this);
                receiverRegistered = false;
            }
        } catch (IllegalArgumentException unused) {
        }
    }

    public final void initReport() {
        if (report == null) {
            report = new MediaSessionReport.MediaSessionReportHolder();
            Environment environment = this.environmentProvider.getEnvironment();
            report.report.startEnvironment = environment;
            report.report.packageName = this.applications.getPackageName();
            seenFacebookIds.clear();
            lastCodec = null;
            lastResolution = null;
        }
    }

    public final void handleMediaInfo(String mediaAction, String mediaInfo)
            throws JSONException {
        switch (mediaAction) {
            case NATIVE_WINDOW_ACTION:
                Version nativeWindowPattern = versionsByAppId.get(NATIVE_WINDOW_ID);
                if (nativeWindowPattern != null) {
                    String resolutionValue = StringUtils.findFirstMatch(mediaInfo,
                            nativeWindowPattern.getResolutionRegex());
                    if (lastResolution == null || !lastResolution.equals(resolutionValue)) {
                        ResolutionInfo tmpResolutionInfo = resolutionInfo;
                        Version youtubeVersion = versionsByAppId.get(YOUTUBE_ID);
                        Version resolutionPattern = versionsByAppId.get(NATIVE_WINDOW_ID);
                        ResolutionInfo.Resolution resolution =
                                new ResolutionInfo.Resolution();
                        if (youtubeVersion != null) {
                            String timestamp = TimeFormats.reformatDateString(StringUtils.findFirstMatch(mediaInfo,
                                    youtubeVersion.getTimeRegex()));
                            resolution.timestamp = timestamp;
                        }
                        if (resolutionPattern != null) {
                            resolution.resolution =
                                    StringUtils.findFirstMatch(mediaInfo,
                                            resolutionPattern.getResolutionRegex());
                        }
                        if (tmpResolutionInfo != null && !checkSizeLimit(resolution.toString())) {
                            tmpResolutionInfo.resolutions.add(resolution);
                        }
                        lastResolution = resolutionValue;
                    }
                }
                break;
            case INIT_CODEC_ACTION:
            case ON_CODEC_ACTION:
                Version codecPattern = versionsByAppId.get(INIT_CODEC_ID);
                if (codecPattern != null) {
                    String codecValue = StringUtils.findFirstMatch(mediaInfo,
                            codecPattern.getCodecRegex());
                    if (lastCodec == null || !lastCodec.equals(codecValue)) {
                        CodecInfo tmpCodecInfo = codecInfo;
                        Version youtubeVersion = versionsByAppId.get(YOUTUBE_ID);
                        Version codecVersion = versionsByAppId.get(ON_CODEC_ID);
                        CodecInfo.Codec codec = new CodecInfo.Codec();
                        if (youtubeVersion != null) {
                            String time = StringUtils.findFirstMatch(mediaInfo,
                                    youtubeVersion.getTimeRegex());
                            codec.timestamp = TimeFormats.reformatDateString(time);
                        }
                        if (codecVersion != null) {
                            codec.codec = StringUtils.findFirstMatch(mediaInfo,
                                    codecVersion.getCodecRegex());
                        }
                        if (tmpCodecInfo != null && !checkSizeLimit(codec.toString())) {
                            tmpCodecInfo.codecs.add(codec);
                        }
                        lastCodec = codecValue;
                    }
                }
                break;
            case ON_PLAYBACK_STATE_ACTION:
            case SET_PLAYBACK_STATE_ACTION:
                addPlayback(playbackInfo, parsePlaybackState(mediaInfo, mediaAction));
                break;
            default:
                break;
        }
    }

    public final void flushReport() {
        if (report != null) {
            // Add stop event
            PlaybackInfo tempPlaybackInfo = this.playbackInfo;
            PlaybackInfo.Playback stopEvent = new PlaybackInfo.Playback();
            stopEvent.state = "stop all";
            stopEvent.timestamp = TimeFormats.now();

            if (tempPlaybackInfo != null) {
                tempPlaybackInfo.setPlaybacks(stopEvent);
            }

            // Add endEnvironment and Infos
            Environment environment = this.environmentProvider.getEnvironment();
            report.report.endEnvironment = environment;
            report.report.codecInfo = codecInfo;
            report.report.resolutionInfo = resolutionInfo;
            report.report.playbackInfo = playbackInfo;

            // Send report and clean input variables
            send(report.report);
            started = false;
            report = null;
            codecInfo = null;
            resolutionInfo = null;
            playbackInfo = null;
            seenFacebookIds.clear();
            lastCodec = null;
            lastResolution = null;
            reportSize = 0;
        }
    }

    public final void loadConfiguration() {
        try {
            configuration = new ConfigurationStore().getConfiguration(
                    MediaSessionConfiguration.class);
        } catch (CombinedConfigurationException ignored) {
            // Configuration not found or not valid
        }
        if (configuration != null) {
            versionsByAppId.clear();
            Version version = null;
            for (Application app : configuration.getApplications()) {
                if (!TextUtils.isEmpty(app.getPackage())) {
                    String appPackage = app.getPackage();
                    int versionCode = 0;
                    try {
                        versionCode = this.context.getPackageManager()
                                .getPackageInfo(appPackage, 0).versionCode;
                    } catch (PackageManager.NameNotFoundException ignored) {
                    }
                    if (versionCode > 0) {
                        version = app.getPatternsBasedOnVersionCode(versionCode);
                        if (version == null) {
                            version = app.getLatestVersion();
                        }
                        for (LogcatListener.LogItem item : version.getLogListenerItems()) {
                            logcatListener.addLogListenerItem(item);
                        }
                    } else {
                        app.getPackage();
                    }
                } else {
                    version = app.getLatestVersion();
                    for (LogcatListener.LogItem item : version.getLogListenerItems()) {
                        logcatListener.addLogListenerItem(item);
                    }
                }

                if (version != null) {
                    version.getAppVersionNo();
                }
                app.getId();

                versionsByAppId.put(app.getId(), version);
            }
        }
    }

    public final void registerActions(Context context) {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(START_MEDIA_SESSION_REPORT);
        intentFilter.addAction(STOP_MEDIA_SESSION_REPORT);
        intentFilter.addAction(INIT_CODEC_ACTION);
        intentFilter.addAction(ON_CODEC_ACTION);
        intentFilter.addAction(NATIVE_WINDOW_ACTION);
        intentFilter.addAction(ON_PLAYBACK_STATE_ACTION);
        intentFilter.addAction(SET_PLAYBACK_STATE_ACTION);
        intentFilter.addAction(YOUTUBE_STREAMING_START_ACTION);
        intentFilter.addAction(YOUTUBE_STREAMING_END_ACTION);
        intentFilter.addAction(NETFLIX_STREAMING_START_ACTION);
        intentFilter.addAction(NETFLIX_STREAMING_PLAY_ACTION);
        intentFilter.addAction(NETFLIX_STREAMING_PAUSE_ACTION);
        intentFilter.addAction(NETFLIX_STREAMING_END_ACTION);
        intentFilter.addAction(FACEBOOK_STREAMING_START_ACTION);
        intentFilter.addAction(FACEBOOK_STREAMING_PLAY_ACTION);
        intentFilter.addAction(FACEBOOK_STREAMING_PAUSE_ACTION);
        intentFilter.addAction(FACEBOOK_STREAMING_END_ACTION);
        intentFilter.addAction(FACEBOOK_STREAMING_URL_ACTION);
        LocalBroadcasts.getInstance(context).registerReceiver(this, intentFilter);

        if (!receiverRegistered) {
            this.context.registerReceiver(this,
                    new IntentFilter(SESSION_ON_SCREEN_OFF));
            receiverRegistered = true;
        }
    }

    public final void addPlayback(PlaybackInfo playbackInfo,
                                  PlaybackInfo.Playback playback) {
        if (playbackInfo != null) {
            if (checkSizeLimit(playback.toString())) {
                return;
            }
            if (lastPlayback == null || !lastPlayback.equals(playback)) {
                playbackInfo.setPlaybacks(playback);
                lastPlayback = playback;
            }
        }
    }

    public final boolean checkSizeLimit(String value) {
        if (report == null) {
            return true;
        }

        reportSize += value.length();
        if (reportSize >= REPORT_SIZE_LIMIT) {
            flushReport();
            return true;
        }

        return false;
    }

    public final PlaybackInfo.Playback parsePlaybackState(String mediaInfo,
                                                          String action) {
        Version youtubeVersion = versionsByAppId.get(YOUTUBE_ID);
        Version statePattern = versionsByAppId.get(ON_STATE_ID);
        PlaybackInfo.Playback playback = new PlaybackInfo.Playback();
        if (youtubeVersion != null) {
            playback.timestamp = TimeFormats.reformatDateString(StringUtils.findFirstMatch(mediaInfo,
                    youtubeVersion.getTimeRegex()));
        }

        if (statePattern != null) {
            if (action.equals(SET_PLAYBACK_STATE_ACTION)) {
                String state = StringUtils.findFirstMatch(mediaInfo,
                        statePattern.getNewStateRegex());
                playback.state = state;
            } else if (action.equals(ON_PLAYBACK_STATE_ACTION)) {
                String state = StringUtils.findFirstMatch(mediaInfo,
                        statePattern.getStateRegex());
                playback.state = state;
                String position = StringUtils.findFirstMatch(mediaInfo,
                        statePattern.getPositionRegex());
                playback.position = position;
            }
        }
        return playback;
    }

    public final PlaybackInfo.Playback buildPlayback(String mediaInfo,
                                                     String action) {
        Version youtubeVersion = versionsByAppId.get(YOUTUBE_ID);
        PlaybackInfo.Playback playback = new PlaybackInfo.Playback();
        if (youtubeVersion != null) {
            String time = StringUtils.findFirstMatch(mediaInfo, youtubeVersion.getTimeRegex());
            playback.timestamp = TimeFormats.reformatDateString(time);
        }
        String playbackEvent = null;
        switch (applications) {
            case NETFLIX:
                switch (action) {
                    case NETFLIX_STREAMING_START_ACTION:
                        playbackEvent = "start video";
                        break;
                    case NETFLIX_STREAMING_PLAY_ACTION:
                        playbackEvent = "playing";
                        break;
                    case NETFLIX_STREAMING_PAUSE_ACTION:
                        playbackEvent = "paused";
                        break;
                    case NETFLIX_STREAMING_END_ACTION:
                        playbackEvent = "end video";
                        break;
                    default:
                        break;
                }
                break;
            case YOUTUBE:
                if (action.equals(YOUTUBE_STREAMING_END_ACTION)) {
                    playbackEvent = "end video";
                } else if (action.equals(YOUTUBE_STREAMING_START_ACTION)) {
                    playbackEvent = "start video";
                }
                break;
            case FACEBOOK:
                switch (action) {
                    case FACEBOOK_STREAMING_START_ACTION:
                        playbackEvent = "start video";
                        break;
                    case FACEBOOK_STREAMING_PLAY_ACTION:
                        playbackEvent = "playing";
                        break;
                    case FACEBOOK_STREAMING_PAUSE_ACTION:
                        playbackEvent = "paused";
                        break;
                    case FACEBOOK_STREAMING_END_ACTION:
                        playbackEvent = "end video";
                        break;
                    default:
                        break;
                }
                break;
            default:
                // Nothing to do
        }
        playback.state = playbackEvent;

        switch (applications) {
            case NETFLIX:
                break;
            case YOUTUBE:
                if (youtubeVersion != null) {
                    playback.url =
                            StringUtils.findFirstMatch(mediaInfo,
                                    youtubeVersion.getUrlRegex()).replaceAll(
                                    youtubeVersion.getFexpRegex(), "").replaceAll(
                                    youtubeVersion.getClRegex(), "");
                }
                break;
            case FACEBOOK:
                Version facebookVersion = versionsByAppId.get(FACEBOOK_ID);
                if (facebookVersion != null) {
                    String url = StringUtils.findFirstMatch(mediaInfo,
                            facebookVersion.getUrlRegex()).replaceAll(
                            facebookVersion.getUrlPartToExcludeRegex(), "");
                    String fbData = StringUtils.findFirstMatch(mediaInfo,
                            facebookVersion.getOtherDataRegex()).replaceAll(
                            facebookVersion.getOtherDataPartToExcludeRegex(), "");
                    playback.url = url;
                    playback.data = fbData;
                }
                break;
            default:
                // Nothing to do
        }

        return playback;
    }

    public final void handleFacebookAction(String facebookAction, String mediaInfo) {
        switch (facebookAction) {
            case FACEBOOK_STREAMING_START_ACTION:
                initReport();
            case FACEBOOK_STREAMING_PLAY_ACTION:
            case FACEBOOK_STREAMING_PAUSE_ACTION:
            case FACEBOOK_STREAMING_END_ACTION:
                addPlayback(playbackInfo, buildPlayback(mediaInfo, facebookAction));
                break;
            case FACEBOOK_STREAMING_URL_ACTION:
                // This is to exclude the video when the url is being fetched
                // multiple times
                Version facebookVersion = versionsByAppId.get(FACEBOOK_ID);
                String videoId = StringUtils.findFirstMatch(mediaInfo,
                        facebookVersion.getVideoIdRegex());

                String videoQuality = StringUtils.findFirstMatch(mediaInfo,
                        facebookVersion.getVideoQualityRegex());

                String videoKey = videoId + videoQuality;

                if (seenFacebookIds.contains(videoKey)) {
                    return;
                } else {
                    seenFacebookIds.add(videoKey);
                }

                addPlayback(playbackInfo, buildPlayback(mediaInfo, facebookAction));
                break;
            default:
                break;
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                switch (action) {
                    case START_MEDIA_SESSION_REPORT: {
                        String appVal = intent.getExtras().getString("ApplicationName");
                        if (TextUtils.isEmpty(appVal)) {
                            break;
                        }
                        applications = MediaSessionApplications.fromString(appVal);
                        flushReport();
                        playbackInfo =
                                new PlaybackInfo();
                        resolutionInfo =
                                new ResolutionInfo();
                        codecInfo = new CodecInfo();
                        logcatListener.startListening();
                        registerActions(MediaSessionReceiver.this.context);
                        started = true;
                        break;
                    }
                    case STOP_MEDIA_SESSION_REPORT:
                    case SESSION_ON_SCREEN_OFF:
                        if (logcatListener != null && logcatListener.isListening()) {
                            logcatListener.stopListening();
                        }
                        flushReport();
                        try {
                            if (receiverRegistered) {
                                MediaSessionReceiver.this.context.unregisterReceiver(MediaSessionReceiver.this);
                                receiverRegistered = false;
                            }
                        } catch (IllegalArgumentException unused) {
                        }
                        break;
                    case FACEBOOK_STREAMING_END_ACTION:
                    case FACEBOOK_STREAMING_START_ACTION:
                    case SET_PLAYBACK_STATE_ACTION:
                    case NATIVE_WINDOW_ACTION:
                    case NETFLIX_STREAMING_START_ACTION:
                    case YOUTUBE_STREAMING_END_ACTION:
                    case ON_PLAYBACK_STATE_ACTION:
                    case NETFLIX_STREAMING_PLAY_ACTION:
                    case FACEBOOK_STREAMING_PAUSE_ACTION:
                    case INIT_CODEC_ACTION:
                    case ON_CODEC_ACTION:
                    case NETFLIX_STREAMING_END_ACTION:
                    case NETFLIX_STREAMING_PAUSE_ACTION:
                    case YOUTUBE_STREAMING_START_ACTION:
                    case FACEBOOK_STREAMING_URL_ACTION:
                    case FACEBOOK_STREAMING_PLAY_ACTION: {
                        String id = "";
                        if (intent.hasExtra(TRIGGER_ID_EXTRA)) {
                            id = intent.getStringExtra(TRIGGER_ID_EXTRA);
                        }
                        String line = "";
                        if (intent.hasExtra(LINE_EXTRA)) {
                            line = intent.getStringExtra(LINE_EXTRA);
                        }
                        if (started) {
                            if (applications == null) {
                                break;
                            }
                            try {
                                handleMediaInfo(action, line);
                                switch (applications) {
                                    case FACEBOOK:
                                        handleFacebookAction(action, line);
                                        break;
                                    case NETFLIX:
                                        switch (action) {
                                            case NETFLIX_STREAMING_START_ACTION:
                                            case NETFLIX_STREAMING_PLAY_ACTION:
                                                initReport();
                                            case NETFLIX_STREAMING_PAUSE_ACTION:
                                            case NETFLIX_STREAMING_END_ACTION:
                                                addPlayback(
                                                        playbackInfo,
                                                        buildPlayback(line,
                                                                action));
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    case YOUTUBE:
                                        switch (action) {
                                            case YOUTUBE_STREAMING_START_ACTION:
                                                initReport();
                                            case YOUTUBE_STREAMING_END_ACTION:
                                                addPlayback(
                                                        playbackInfo,
                                                        buildPlayback(line,
                                                                action));
                                                break;
                                            default:
                                                break;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                            } catch (JSONException ignored) {
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }
}
