/*
 * Public subclass of MiitMdidBase whose constructors, getters and setters only call the superclass
 * member of the same name, so all identifier state is held by MiitMdidBase and this class adds no
 * behaviour of its own.
 */
package cn.m4399.analy.api;

import cn.m4399.analy.MiitMdidBase;

/**
 * Holder of the MIIT MDID device identifiers (OAID, VAID, AAID) and their support flag.
 */
public class AnalyticsMiitMdid extends MiitMdidBase {
  /**
   * Arguments go to the base in this order: support flag, aaid, oaid, vaid; keep that order when
   * calling, since all three IDs are plain strings.
   */
  public AnalyticsMiitMdid(boolean isSupport, String aaid, String oaid, String vaid) {
    super(isSupport, aaid, oaid, vaid);
  }

  public AnalyticsMiitMdid() {
    super();
  }

  @Override
  public boolean isSupport() {
    return super.isSupport();
  }

  @Override
  public String getAaid() {
    return super.getAaid();
  }

  @Override
  public String getOaid() {
    return super.getOaid();
  }

  @Override
  public String getVaid() {
    return super.getVaid();
  }

  @Override
  public void setSupport(boolean support) {
    super.setSupport(support);
  }

  @Override
  public void setAaid(String aaid) {
    super.setAaid(aaid);
  }

  @Override
  public void setOaid(String oaid) {
    super.setOaid(oaid);
  }

  @Override
  public void setVaid(String vaid) {
    super.setVaid(vaid);
  }
}
