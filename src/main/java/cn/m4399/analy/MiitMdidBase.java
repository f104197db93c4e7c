/*
 * A mutable holder of a support flag and three identifier strings, with public fields plus getters
 * and setters. The no-argument constructor leaves support false and every identifier null.
 */
package cn.m4399.analy;

/**
 * The MIIT device identifiers and whether the device supports them.
 */
public class MiitMdidBase {
  /**
   * PreferredMiitMdidProvider.read takes this flag from the listener, else from isSupported, else
   * from whether the oaid is non-empty.
   */
  public boolean support;
  public String aaid;
  public String oaid;
  public String vaid;

  public MiitMdidBase(boolean support, String aaid, String oaid, String vaid) {
    this.support = support;
    this.aaid = aaid;
    this.oaid = oaid;
    this.vaid = vaid;
  }

  public MiitMdidBase() {
  }

  public boolean isSupport() {
    return support;
  }

  public String getAaid() {
    return aaid;
  }

  public String getOaid() {
    return oaid;
  }

  public String getVaid() {
    return vaid;
  }

  public void setSupport(boolean support) {
    this.support = support;
  }

  public void setAaid(String aaid) {
    this.aaid = aaid;
  }

  public void setOaid(String oaid) {
    this.oaid = oaid;
  }

  public void setVaid(String vaid) {
    this.vaid = vaid;
  }
}
