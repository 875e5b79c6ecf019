package com.welrozo.telemetry.service.redishash.callserver.service;

import com.welrozo.telemetry.db.redishash.CallServer;
import com.welrozo.telemetry.db.telemetry.coralnms.repository.CallServerRepository;
import com.welrozo.telemetry.service.redishash.callserver.model.CallServerModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CallServerService {

    @Autowired
    CallServerRepository repo;

    public CallServerModel getById(int id) {
        CallServer callServer = repo.findById(String.valueOf(id)).orElse(null);
        // Copies the load, utilisation and status figures one by one. Fields not set here stay 0.
        // If no server has this id, the next line throws NullPointerException.
        CallServerModel data = new CallServerModel();
        data.setId(callServer.getId());
        data.setLoadAverage1(callServer.getLoadAverage1());
        data.setLoadAverage5(callServer.getLoadAverage5());
        data.setLoadAverage15(callServer.getLoadAverage15());
        data.setRamUtilisation(callServer.getRamUtilisation());
        data.setVmUtilisation(callServer.getVmUtilisation());
        data.setDiskUtilisation(callServer.getDiskUtilisation());
        data.setStatus(callServer.getStatus());
        return data;
    }

}
