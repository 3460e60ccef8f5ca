package ru.norlaza;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.norlaza";
  public static final String BUILD_TYPE = "release";
  public static final String API_BASE_URL = "https://messenger.example";
  public static final String CHAT_URL = "https://messenger.example/app";
  public static final int VERSION_CODE = 13;
  public static final String VERSION_NAME = "13.2.0";
}
