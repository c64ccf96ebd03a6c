package com.ibm.process.advisor;

import com.ibm.process.context.IProcessContext;

import org.eclipse.ui.IViewPart;

/**
 * Interface for the advisor view.
 *
 */
public interface IProcessAdvisor extends IViewPart
{
  /**
   * Called to display guidance for the URL passed in.
   * 
   * @param linkTypeGuidUrl the URL to display
   */
  public void displayGuidance(String linkTypeGuidUrl);

  /**
   * Called to display guidance for the given context.
   * 
   * @param context contains the current content
   */
  void displayGuidance(IProcessContext context);

}
