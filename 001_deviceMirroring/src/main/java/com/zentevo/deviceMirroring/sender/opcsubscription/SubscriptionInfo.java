package com.zentevo.deviceMirroring.sender.opcsubscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helper class to encapsulate the state for a single OPC subscription that our
 * listener is tracking for a specific server.
 */
public class SubscriptionInfo {

  final String subscriptionName;

  // A concurrent Set for storing member nodes.
  final Set<MirroredNode> members = Collections.newSetFromMap(new ConcurrentHashMap<>());

  // A concurrent Set for storing candidate nodes.
  final Set<MirroredNode> candidates = Collections.newSetFromMap(new ConcurrentHashMap<>());

  /**
   * Holds the configured value as given, including zero or negative values; getRate normalises
   * them.
   */
  int rate;

  public SubscriptionInfo(String subscriptionName, int rate) {
    this.subscriptionName = subscriptionName;
    this.rate = rate;
  }

  // --- Member Management Methods ---

  public void addMember(MirroredNode member) {
    this.members.add(member);
  }

  public void removeMember(MirroredNode member) {
    this.members.remove(member);
  }

  // --- Candidate Management Methods ---

  public void addCandidate(MirroredNode candidate) {
    this.candidates.add(candidate);
  }

  public void removeCandidate(MirroredNode candidate) {
    this.candidates.remove(candidate);
  }

  /**
   * Checks for the presence of a node in the candidate set.
   * @param candidate The node to check for.
   * @return true if the node is in the candidate set, false otherwise.
   */
  public boolean hasCandidate(MirroredNode candidate) {
    return this.candidates.contains(candidate);
  }

  /**
   * Returns a copy of the found candidates for bulk processing.
   */
  public List<MirroredNode> getCandidatesSnapShot() {
    // Copies, so callers can iterate while other threads keep changing the sets.
    return new ArrayList<>(this.candidates);
  }

  /**
   * Returns a copy of the current members.
   */
  public List<MirroredNode> getMembersSnapShot() {
    return new ArrayList<>(this.members);
  }

  // --- Rate Management Methods ---

  public void setRate(int rate) {
    this.rate = rate;
  }

  public int getRate() {
      // Non-positive rates are reported as the slowest possible rate so they never drive the minimum.
    return this.rate <= 0 ? Integer.MAX_VALUE : this.rate;
  }
}
