package com.elvitro.adlibrary;

/**
 * Handed to the ad networks with a reward-video request. Nothing in the app is told back yet, so
 * it declares no events.
 */
public interface RewardAdInteractionListener {
}
