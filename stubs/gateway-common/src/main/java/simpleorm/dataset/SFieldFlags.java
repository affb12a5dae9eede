// Stand-in for the host gateway's SDK: written from this project's calls.
package simpleorm.dataset;

public enum SFieldFlags {
    SPRIMARY_KEY
}
