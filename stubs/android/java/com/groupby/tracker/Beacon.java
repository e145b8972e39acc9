// Stand-in for the common part of the GroupBy tracker's beacons: the event with its metadata and experiments.
package com.groupby.tracker;

import com.groupby.tracker.model.Experiments;
import com.groupby.tracker.model.Metadata;

import java.util.List;

public abstract class Beacon<E> {

    private E event;
    private List<Metadata> metadata;
    private List<Experiments> experiments;

    public E getEvent() {
        return event;
    }

    public void setEvent(E event) {
        this.event = event;
    }

    public List<Metadata> getMetadata() {
        return metadata;
    }

    public void setMetadata(List<Metadata> metadata) {
        this.metadata = metadata;
    }

    public List<Experiments> getExperiments() {
        return experiments;
    }

    public void setExperiments(List<Experiments> experiments) {
        this.experiments = experiments;
    }
}
