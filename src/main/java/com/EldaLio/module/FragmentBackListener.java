/*
 * Single callback through which an account fragment registers itself with the screen hosting it.
 */
package com.EldaLio.module;

/**
 * Host of account-screen fragments: each BaseAccountFragment hands itself over when it starts, so
 * the host's back button and back key can pop it.
 */
public interface FragmentBackListener {

    void setFragment(BaseAccountFragment fragment);
}
