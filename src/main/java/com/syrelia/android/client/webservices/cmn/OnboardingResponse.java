/*
 * Status response with flat errors that adds an Onboarding array, which the getter and setter read
 * and replace as a whole.
 */
package com.syrelia.android.client.webservices.cmn;

import com.syrelia.android.client.cmn.Onboarding;

public class OnboardingResponse extends StatusResponseFlat {

  private static final long serialVersionUID = 2168397135449432398L;

  /**
   * Stays null until the setter assigns it.
   */
  private Onboarding[] onboardings;

  /**
   * @return the onboardings
   */
  public Onboarding[] getOnboardings() {
    return onboardings;
  }

  /**
   * @param onboarding the onboardings to set
   */
  public void setOnboardings(Onboarding[] onboarding) {
    this.onboardings = onboarding;
  }

}
