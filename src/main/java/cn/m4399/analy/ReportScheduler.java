/*
 * start calls InitReporter.report once. ModuleManager calls start at the end of initialize, and
 * only when no namespace is set.
 */
package cn.m4399.analy;

public class ReportScheduler {
  public final InitReporter reporter = new InitReporter();
  
  public void start() {
    reporter.report();
  }
}
