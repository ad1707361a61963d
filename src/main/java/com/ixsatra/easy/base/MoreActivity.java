/*
 * Empty abstract AppCompatActivity subclass that adds no behavior of its own.
 */
package com.ixsatra.easy.base;

import android.support.v7.app.AppCompatActivity;

public abstract class MoreActivity extends AppCompatActivity {
}
