package unnamed;

/**
 * Creates a cleanup task for the tracked key once this object is finalized.
 */
final class ReferenceCleaner {
    Tracked<?> reference;

    public ReferenceCleaner(Tracked<?> uri) {
        this.reference = uri;
    }

    @Override
    protected final void finalize() throws Throwable {
        try {
            if (reference != null && Tracked.current() != null) {
                new CleanupTask(reference.getKey());
            }
        } finally {
            // Runs even if creating the task throws.
            super.finalize();
        }
    }
}
