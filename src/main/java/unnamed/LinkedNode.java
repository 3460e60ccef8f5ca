package unnamed;

/** The head of a linked list of nodes. */
public class LinkedNode {
}
