package com.zallalor.timber.activities;
public class NowPlayingActivity extends BaseActivity {}
