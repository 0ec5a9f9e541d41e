package fr.torvarex.gpswakeup.activities;

import android.support.v7.app.e;

public class AboutActivity extends e {
}
