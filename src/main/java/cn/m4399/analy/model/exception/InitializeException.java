/*
 * An unchecked exception carrying just a message, so callers need not declare it.
 */
package cn.m4399.analy.model.exception;

public class InitializeException extends RuntimeException {
  public InitializeException(String message) {
    super(message);
  }
}
