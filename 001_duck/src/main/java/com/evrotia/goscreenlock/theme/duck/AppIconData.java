/*
 * Maps launcher activities to short icon names such as "camera" or "music", so that several
 * vendors' builds of the same kind of app resolve to one icon name. Each key is a package name, a
 * slash and an activity class name. The static initializer fills the map once when the class
 * loads, and afterwards it is only read, through matching. A lookup succeeds only when the key is
 * spelled exactly as stored.
 */
package com.evrotia.goscreenlock.theme.duck;

import java.util.HashMap;

public class AppIconData {

    /**
     * Uses the same package/class form as the map keys, and equals the key mapped to "gosmspro"
     * below, so matching(GOSMS) returns that name.
     */
    public static final String GOSMS = "com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity";
    /**
     * This key and the next one have no entry in the map, so matching returns null for either of
     * them.
     */
    public static final String GODIALER = "com.jbapps.contact/com.jbapps.contact.ui.MainEntry";
    public static final String GODIALER2 = "com.jbapps.contactpro/com.jbapps.contactpro.ui.MainEntry";

    /**
     * Only the static block below writes to this map, and nothing writes to it afterwards, so
     * lookups always see a fixed table. Values are not unique: many keys share one icon name.
     */
    private static HashMap<String, String> sIconData = new HashMap<String, String>();

    static {

        // Each put maps one launcher component to an icon name. Variants of one kind of app share
        // a value so that they resolve alike: here two calculator keys, then three calendar keys
        // and six camera keys.
        sIconData.put("com.android.browser/com.android.browser.BrowserActivity", "browser");
        sIconData.put("com.android.calculator2/com.android.calculator2.Calculator", "calculator");
        sIconData.put(
                "com.sec.android.app.calculator/com.sec.android.app.calculator.Calculator",
                "calculator");
        sIconData.put("com.android.calendar/com.android.calendar.LaunchActivity", "calendar");
        sIconData.put("com.htc.calendar/com.htc.calendar.LaunchActivity", "calendar");
        sIconData.put("com.google.android.calendar/com.android.calendar.LaunchActivity", "calendar");
        sIconData.put("com.motorola.Camera/com.motorola.Camera.Camera", "camera");
        sIconData.put("com.android.camera/com.android.camera.CameraEntry", "camera");
        sIconData.put("com.sec.android.app.camera/com.sec.android.app.camera.Camera", "camera");
        sIconData.put("com.google.android.camera/com.android.camera.Camera", "camera");
        // Has the same package as the CameraEntry key above but a different activity class. Keys
        // are matched as whole strings, so each launcher entry point needs its own line.
        sIconData.put("com.android.camera/com.android.camera.Camera", "camera");
        sIconData.put("com.sonyericsson.android.camera/com.sonyericsson.android.camera.CameraActivity", "camera");
        sIconData.put("com.android.alarmclock/com.android.alarmclock.AlarmClock", "clock");
        sIconData.put("com.htc.android.worldclock/com.htc.android.worldclock.WorldClockTabControl",
                "clock");
        sIconData.put(
                "com.sec.android.app.clockpackage/com.sec.android.app.clockpackage.ClockPackage",
                "clock");
        sIconData.put("com.google.android.deskclock/com.android.deskclock.DeskClock", "clock");
        sIconData.put("com.android.deskclock/com.android.deskclock.DeskClock", "clock");
        sIconData.put("com.android.contacts/com.android.contacts.DialtactsContactsEntryActivity",
                "contacts");
        sIconData.put("com.android.htccontacts/com.android.htccontacts.ContactsTabActivity",
                "contacts");
        // The two halves of a key need not share a prefix. Here the activity class sits in a
        // different namespace from its package, and only this exact pairing matches.
        sIconData.put(
                "com.android.contacts/com.sec.android.app.contacts.PhoneBookTopMenuActivity",
                "contacts");
        sIconData.put(
                "com.sonyericsson.android.socialphonebook/com.sonyericsson.android.socialphonebook.SocialPhonebookActivity",
                "contacts");
        sIconData.put("com.dropbox.android/com.dropbox.android.activity.DropboxBrowser", "dropbox");
        sIconData.put("com.android.email/com.android.email.activity.Welcome", "email");
        sIconData.put("com.htc.android.mail/com.htc.android.mail.MailListTab", "email");
        sIconData.put("com.google.android.email/com.android.email.activity.Welcome", "email");
        sIconData.put("com.facebook.katana/com.facebook.katana.LoginActivity", "facebook");
        sIconData.put("com.cooliris.media/com.cooliris.media.Gallery", "gallery");
        sIconData.put("com.htc.album/com.htc.album.AlbumTabSwitchActivity", "gallery");
        sIconData.put("com.google.android.gallery3d/com.cooliris.media.Gallery", "gallery");
        sIconData.put("com.google.android.gm/com.google.android.gm.ConversationListActivityGmail",
                "gmail");
        sIconData.put("com.gau.go.launcherex/com.evrotia.ggheart.apps.desks.diy.GoLauncher",
                "golauncherex");
        sIconData.put(
                "com.evrotia.goscreenlock/com.evrotia.goscreenlock.theme.mythemes.MyThemes",
                "golocker");
        sIconData.put(
                "com.google.android.apps.plus/com.google.android.apps.plus.phone.ConversationListActivity",
                "google_conversation");
        sIconData.put(
                "com.google.android.apps.plus/com.google.android.apps.plus.phone.HomeActivity",
                "google_plus");
        sIconData.put("com.jb.gosms/com.jb.gosms.ui.mainscreen.GoSmsMainActivity", "gosmspro");
        sIconData.put("com.mediawoz.goweather/com.mediawoz.goweather.WeatherApp", "goweather");
        sIconData
                .put("com.google.android.talk/com.google.android.talk.SigningInActivity", "gtalk");
        sIconData.put("com.google.android.apps.maps/com.google.android.maps.MapsActivity", "maps");
        sIconData.put("com.android.vending/com.android.vending.AssetBrowserActivity", "market");
        sIconData.put("com.android.music/com.android.music.MusicBrowserActivity", "music");
        sIconData.put("com.htc.music/com.htc.music.HtcMusic", "music");
        sIconData.put("com.sec.android.app.music/com.sec.android.app.music.list.activity.MpMainTabActivity", "music");
        sIconData.put("com.android.music/com.android.music.MusicBrowserActivity", "music");
        sIconData.put("com.android.music/com.android.music.list.activity.MpMainTabActivity", "music");
        sIconData.put("com.android.settings/com.android.settings.Settings", "settings");
        sIconData.put("com.android.settings/com.android.settings.framework.activity.HtcSettings",
                "settings");
        sIconData.put("com.htc.htctwitter/com.htc.htctwitter.TwidroidSplash", "twitter");
        sIconData.put("com.twitter.android/com.twitter.android.LoginActivity", "twitter");
        sIconData.put("com.twitter.android/com.twitter.android.StartActivity", "twitter");
        sIconData.put("com.world.newspapers/com.world.newspapers.Main", "worldnewspapers");
        sIconData.put(
                "com.google.android.youtube/com.google.android.youtube.app.froyo.phone.HomeActivity",
                "youtube");
        sIconData.put("com.google.android.youtube/com.google.android.youtube.HomeActivity",
                "youtube");
        sIconData.put("net.zedge.android/net.zedge.android.Main", "zedge");
        sIconData.put("com.halfbrick.fruitninja/com.halfbrick.fruitninja.FruitNinjaActivity", "fruitninja");
        sIconData.put("com.evernote/com.evernote.ui.HomeActivity", "note");
    }

    /**
     * Returns the icon name for an exact "package/class" string, or null when it is absent. For
     * example, "com.android.deskclock/com.android.deskclock.DeskClock" gives "clock". A key that
     * differs only in letter case gives null, because HashMap lookup is case-sensitive.
     */
    public static String matching(String packageClassName) {
        return sIconData.get(packageClassName);
    }
}
