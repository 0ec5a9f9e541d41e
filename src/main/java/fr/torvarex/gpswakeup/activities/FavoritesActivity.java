package fr.torvarex.gpswakeup.activities;

import android.support.v7.app.e;

public class FavoritesActivity extends e {
}
