package start;

/**
 * Server stand-ins that the SDKs talk to (stubs/<name>/), started before the launcher is built.
 * Each part adds, between its markers, the line that starts its server and points its SDK there.
 */
final class Servers {
    static void start() throws Exception {
        // shell: begin
        PlayStore.install(org.robolectric.RuntimeEnvironment.getApplication());
        com.facebook.FacebookSdk.setFacebookDomain(facebookserver.FacebookServer.start());
        PlayServices.install(org.robolectric.RuntimeEnvironment.getApplication());
        // Android creates the manifest's providers at start; Firebase starts from its own.
        org.robolectric.Robolectric.setupContentProvider(com.google.firebase.provider.FirebaseInitProvider.class,
                "com.sellevan.city.android.firebaseinitprovider");
        org.robolectric.Robolectric.setupContentProvider(Gallery.class, android.provider.MediaStore.AUTHORITY);
        // shell: end
        // mrgs-core: begin
        // What Android does at process start for the provider in the manifest: a provider of the
        // app's own package gets the Application as its context (Robolectric would give the base).
        android.content.pm.ProviderInfo mrgsProvider = new android.content.pm.ProviderInfo();
        mrgsProvider.authority = "com.sellevan.city.android.mrgsinitprovider";
        new games.my.mrgs.internal.MRGSInitProvider().attachInfo(org.robolectric.RuntimeEnvironment.getApplication(), mrgsProvider);
        try {
            games.my.mrgs.MRGService.getInstance().setHost(mrgsserver.MrgsServer.start());
        } catch (Exception e) {
            throw new IllegalStateException("MRGS backend stand-in", e);
        }
        // mrgs-core: end
        // mrgs-privacy: begin
        // mrgs-privacy: end
        // mrgs-ads: begin
        // mrgs-ads: end
        // xmediator-core: begin
        com.drabenex.xmediator.core.utils.HostSupplier.setHost(xmediatorserver.MediationServer.start());
        // The game's dashboard puts its two fullscreen placements (VideoAdPlatformExtension's) in the ad repository.
        xmediatorserver.MediationServer.repository.put("rew", java.util.List.of("rewarded_video"));
        xmediatorserver.MediationServer.repository.put("itt", java.util.List.of("interstitial"));
        // It shows its developer settings (and through them the ad repository inspector) in the suite.
        xmediatorserver.MediationServer.toggles.add("debugging_suite_developer_settings");
        // xmediator-core: end
        // debugging-suite: begin
        // debugging-suite: end
        // adapters: begin
        // adapters: end
        // braviria: begin
        // What Android does at process start for the ad SDK's provider in the manifest.
        // The game is installed from Play: the SDK asks for its installer, which Robolectric lacks.
        android.app.Application app = org.robolectric.RuntimeEnvironment.getApplication();
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setInstallSourceInfo(app.getPackageName(), "com.android.vending", "com.android.vending");
        // (Android gives an app's own provider the Application as its context; Robolectric's setup, a base context.)
        android.content.pm.ProviderInfo braviriaProvider = new android.content.pm.ProviderInfo();
        braviriaProvider.authority = "com.sellevan.city.android.braviriainitprovider";
        new com.braviria.internal.BraviriaInitProvider().attachInfo(app, braviriaProvider);
        com.braviria.Braviria.getInstance().getConfig().setApiHost(braviria.server.BraviriaServer.start());
        com.braviria.Braviria.getInstance().getConfig().setApiUrlPrefix("");
        // The game's LevelPlay dashboard names Braviria as a custom network: its sdk key, and its
        // instance for each ad format, which fill LevelPlay's ad units (-Dxmediator.first=melvelix).
        com.unity3d.mediation.LevelPlay.getCustomNetworks().add(new com.ironsource.mediationsdk.model.NetworkSettings("Braviria",
                new org.json.JSONObject().put("sdkKey", "v01p01city20"), new org.json.JSONObject().put("cpmValue", "city-interstitial"),
                new org.json.JSONObject().put("cpmValue", "city-rewarded"), null));
        // braviria: end
        // bundled-sdks: begin
        com.tapjoy.TapjoyConnectCore.setDefaultServiceURL(tapjoyserver.TapjoyServer.start());
        // bundled-sdks: end
        // top-level: begin
        // top-level: end
    }
}
