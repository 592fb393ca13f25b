package listener

/** Something that follows changes of the user metadata. */
interface MetadataListener
