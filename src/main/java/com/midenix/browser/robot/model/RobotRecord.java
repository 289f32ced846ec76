/*
 * A plain holder of a record's key, text, extra string and Long id. They are set only through the
 * four-argument constructor, and no getters expose them.
 */
package com.midenix.browser.robot.model;

public final class RobotRecord
{

  private Long id;

  private String extra;

  private String text;

  private String key;

  public RobotRecord(String key, String text, String extra, Long id) {
    this.key = key;
    this.text = text;
    this.extra = extra;
    this.id = id;
  }

  public RobotRecord()
  {
  }

}
