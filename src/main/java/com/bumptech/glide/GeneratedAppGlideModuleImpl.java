/*
 * Combines the app's Glide module with the OkHttp library module into the single module Glide
 * uses. Options come only from MyAppGlideModule. Components are registered by the OkHttp module
 * first and by the app module second, so the app's registrations run after the OkHttp ones.
 * Request managers are built as AppRequestManager.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.integration.okhttp3.OkHttpLibraryGlideModule;
import com.bumptech.glide.manager.RequestManagerRetriever;

import in.ixvedor.source.glide.AppRequestManager;
import in.ixvedor.source.glide.MyAppGlideModule;

import java.util.Collections;
import java.util.Set;

/**
 * The class Glide's annotation processor would generate for MyAppGlideModule: Glide loads it by
 * name, applies the app module and the OkHttp library module, and builds AppRequestManager.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final MyAppGlideModule appGlideModule;

    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new MyAppGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // A new OkHttp module is made on each call, and no module classes are excluded, since the
        // set below is empty.
        new OkHttpLibraryGlideModule().registerComponents(context, glide, registry);
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    public Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The constructor reference supplies the factory's arguments, so every RequestManager
        // Glide creates here is an AppRequestManager.
        return AppRequestManager::new;
    }
}
