/*
 * Immutable value pairing an average rating with a total count, compared, hashed and printed by
 * both fields.
 */
package nz.co.garvatia.wow.screens.rating;

public final class AverageRatingsState {
    private final float averageRating;
    private final int totalCount;

    public AverageRatingsState(float averageRating, int totalCount) {
        this.averageRating = averageRating;
        this.totalCount = totalCount;
    }

    public final float getAverageRating() {
        return this.averageRating;
    }

    public final int getTotalCount() {
        return this.totalCount;
    }

    @Override
    public boolean equals(Object o) {
        // The same reference returns true at once; otherwise the type and then each field must
        // match.
        if(this != o) {
            if(!(o instanceof AverageRatingsState)) {
                return false;
            }

            AverageRatingsState state = (AverageRatingsState)o;
            // Float.compare treats NaN as equal to NaN and tells 0.0f apart from -0.0f, unlike ==.
            if(Float.compare(this.averageRating, state.averageRating) != 0) {
                return false;
            }

            if(this.totalCount != state.totalCount) {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Mixes both fields with multiplier 31 so states that are equal under Float.compare also
        // hash equally.
        return Float.hashCode(this.averageRating) * 31 + Integer.hashCode(this.totalCount);
    }

    @Override
    public String toString() {
        return "AverageRatingsState(averageRating=" + this.averageRating + ", totalCount=" + this.totalCount + ")";
    }
}
