/*
 * A mutable bean that carries one load's settings from the app to a network loader: one listener
 * slot per ad type, plus size, count and per-type options. Loaders read only the listener for
 * their own position. The interaction loaders use getInteractionListener and the reward loader
 * uses getRewardListener, so the other slots can stay null.
 */
package com.tb.tb_lib.model;

import android.view.View;
import android.view.ViewGroup;

import com.tb.mob.TbManager;

/**
 * What the app asked for in one load: its listener for the ad type, where to show the ad and the
 * type's options. Only the fields of the loaded type are set.
 */
public class AdRequest {
    private TbManager.FeedLoadListener feedListener;
    private TbManager.BannerLoadListener bannerListener;
    private TbManager.SplashLoadListener splashListener;
    private TbManager.InteractionLoadListener interactionListener;
    private TbManager.DrawFeedLoadListener drawFeedListener;
    private TbManager.NativeLoadListener nativeListener;
    private TbManager.RewardVideoLoadListener rewardListener;
    private ViewGroup container;
    /**
     * Width and height are 0 until the app sets them.
     */
    private int width;
    private int height;
    /**
     * Defaults to 1 when the app never sets a count.
     */
    private int count = 1;
    /**
     * reportExtra, userId and callExtraData start as non-null strings, so a reader gets a string
     * even when the app set nothing.
     */
    private String reportExtra = "";
    /**
     * When true, the reward loader plays the video as soon as it loads instead of handing itself
     * to the app through onRewardVideoCached.
     */
    private boolean playNow;
    private String userId = "";
    private String callExtraData = "";
    /**
     * Vertical video unless the app chooses another orientation.
     */
    private TbManager.Orientation orientation = TbManager.Orientation.VIDEO_VERTICAL;
    private int clickType;
    private View skipView;
    private boolean vPlus;

    public TbManager.FeedLoadListener getFeedListener() {
        return feedListener;
    }

    public void setFeedListener(TbManager.FeedLoadListener feedListener) {
        this.feedListener = feedListener;
    }

    public TbManager.BannerLoadListener getBannerListener() {
        return bannerListener;
    }

    public void setBannerListener(TbManager.BannerLoadListener bannerListener) {
        this.bannerListener = bannerListener;
    }

    public TbManager.SplashLoadListener getSplashListener() {
        return splashListener;
    }

    public void setSplashListener(TbManager.SplashLoadListener splashListener) {
        this.splashListener = splashListener;
    }

    /**
     * Precondition for interaction loads: those loaders call onFail, onVideoReady, onDismiss and
     * the other methods directly on this listener, so it must be set before such a load starts.
     */
    public TbManager.InteractionLoadListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(TbManager.InteractionLoadListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    public TbManager.DrawFeedLoadListener getDrawFeedListener() {
        return drawFeedListener;
    }

    public void setDrawFeedListener(TbManager.DrawFeedLoadListener drawFeedListener) {
        this.drawFeedListener = drawFeedListener;
    }

    public TbManager.NativeLoadListener getNativeListener() {
        return nativeListener;
    }

    public void setNativeListener(TbManager.NativeLoadListener nativeListener) {
        this.nativeListener = nativeListener;
    }

    /**
     * Precondition for reward loads: the reward loader calls this listener's methods directly from
     * load and from every SDK callback, so it must be set first.
     */
    public TbManager.RewardVideoLoadListener getRewardListener() {
        return rewardListener;
    }

    public void setRewardListener(TbManager.RewardVideoLoadListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void setContainer(ViewGroup container) {
        this.container = container;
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

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getReportExtra() {
        return reportExtra;
    }

    public void setReportExtra(String reportExtra) {
        this.reportExtra = reportExtra;
    }

    public boolean isPlayNow() {
        return playNow;
    }

    /**
     * Read only when the load succeeds, so it must be set before load is called to take effect.
     */
    public void setPlayNow(boolean playNow) {
        this.playNow = playNow;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Passed as the user id in the SigMob reward video request.
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getCallExtraData() {
        return callExtraData;
    }

    public void setCallExtraData(String callExtraData) {
        this.callExtraData = callExtraData;
    }

    public TbManager.Orientation getOrientation() {
        return orientation;
    }

    public void setOrientation(TbManager.Orientation orientation) {
        this.orientation = orientation;
    }

    public int getClickType() {
        return clickType;
    }

    public void setClickType(int clickType) {
        this.clickType = clickType;
    }

    public View getSkipView() {
        return skipView;
    }

    public void setSkipView(View skipView) {
        this.skipView = skipView;
    }

    public boolean isvPlus() {
        return vPlus;
    }

    public void setvPlus(boolean vPlus) {
        this.vPlus = vPlus;
    }
}
